package machineLearning;

import static org.junit.Assert.*;

import databaseConnection.Db;

import org.junit.Test;

public class PinnedQuestionsTest
{
    private static int count(String text, String part)
    {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void listsQuestionsByDateWithAnswersInOneAccordion()
    {
        Db.exec("delete from pinned_questions");
        Db.exec("delete from answers");
        Db.exec("insert into pinned_questions values (?, ?, ?)", "801", "late question", "2026-02-01 10:00:00");
        Db.exec("insert into pinned_questions values (?, ?, ?)", "802", "early question", "2026-01-01 10:00:00");
        Db.exec("insert into answers values (?, ?, ?)", "802", "first answer", "2026-01-02 10:00:00");
        Db.exec("insert into answers values (?, ?, ?)", "802", "second answer", "2026-01-03 10:00:00");

        PinnedQuestions pinned = new PinnedQuestions();
        pinned.getTheConnection();
        pinned.getTheResults();
        String html = pinned.getTheTotalData();
        pinned.closeConnection();

        assertTrue(html.startsWith("<div id=\"accordion\">"));
        int early = html.indexOf("Question | early question");
        int late = html.indexOf("Question | late question");
        assertTrue(early > 0 && late > early);
        String beforeLate = html.substring(0, late);
        assertTrue(beforeLate.contains("first answer") && beforeLate.contains("second answer"));
        assertFalse(beforeLate.contains("No Answers Yet"));
        assertTrue(html.substring(late).contains("No Answers Yet"));
        assertTrue(html.contains("answerTheQuestion.jsp?qid=801"));
        // the accordion is still open at the second question and closes once, at the end
        assertTrue(count(beforeLate, "<div") > count(beforeLate, "</div>"));
        assertEquals(count(html, "<div"), count(html, "</div>"));
        assertTrue(html.endsWith("</div>"));
    }
}
