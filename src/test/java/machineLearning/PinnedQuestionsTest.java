/*
 * Builds the pinned questions page from freshly inserted rows and inspects the HTML. Questions
 * appear in date order, each followed by its answers or by No Answers Yet, all inside one
 * accordion div, with markup in the text escaped. Both tables are emptied before each test, so
 * only the inserted rows appear.
 */
package machineLearning;

import static org.junit.Assert.*;

import databaseConnection.Db;

import org.junit.Before;
import org.junit.Test;

public class PinnedQuestionsTest
{
    private static int count(String text, String part)
    {
        // The limit -1 keeps trailing empty pieces, so a part at the very end still counts: a<div
        // split on <div gives two pieces, one occurrence.
        return text.split(part, -1).length - 1;
    }

    @Before
    public void emptyTables()
    {
        Db.exec("delete from pinned_questions");
        Db.exec("delete from answers");
    }

    /** Builds the page as the pinned questions page does. */
    private static String page()
    {
        PinnedQuestions pinned = new PinnedQuestions();
        pinned.getTheConnection();
        pinned.getTheResults();
        String html = pinned.getTheTotalData();
        pinned.closeConnection();
        return html;
    }

    @Test
    public void listsQuestionsByDateWithAnswersInOneAccordion()
    {
        // Question 801 has the later timestamp and no answers, and 802 has two answers, so 802
        // must come first and carry both.
        Db.exec("insert into pinned_questions values (?, ?, ?)", "801", "late question", "2026-02-01 10:00:00");
        Db.exec("insert into pinned_questions values (?, ?, ?)", "802", "early question", "2026-01-01 10:00:00");
        Db.exec("insert into answers values (?, ?, ?)", "802", "first answer", "2026-01-02 10:00:00");
        Db.exec("insert into answers values (?, ?, ?)", "802", "second answer", "2026-01-03 10:00:00");

        String html = page();

        assertTrue(html.startsWith("<div id=\"accordion\">"));
        int early = html.indexOf("Question | early question");
        int late = html.indexOf("Question | late question");
        assertTrue(early > 0 && late > early);
        String beforeLate = html.substring(0, late);
        assertTrue(beforeLate.contains("first answer") && beforeLate.contains("second answer"));
        assertFalse(beforeLate.contains("No Answers Yet"));
        assertTrue(html.substring(late).contains("No Answers Yet"));
        // The unanswered question links to the answer page by its id.
        assertTrue(html.contains("answerTheQuestion.jsp?qid=801"));
        // the accordion is still open at the second question and closes once, at the end
        assertTrue(count(beforeLate, "<div") > count(beforeLate, "</div>"));
        assertEquals(count(html, "<div"), count(html, "</div>"));
        assertTrue(html.endsWith("</div>"));
    }

    @Test
    public void showsMarkupInQuestionsAndAnswersAsText()
    {
        Db.exec("insert into pinned_questions values (?, ?, ?)", "803", "Is <br> a tag?", "2026-03-01 10:00:00");
        Db.exec("insert into answers values (?, ?, ?)", "803", "Yes, <br> & <hr>", "2026-03-02 10:00:00");

        String html = page();

        // Stored markup is expected as text: <, > and & become entities.
        assertTrue(html.contains("Question | Is &lt;br&gt; a tag?"));
        assertTrue(html.contains("Yes, &lt;br&gt; &amp; &lt;hr&gt;"));
    }
}
