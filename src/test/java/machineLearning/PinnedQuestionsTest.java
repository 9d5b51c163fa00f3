package machineLearning;

import static org.junit.Assert.*;

import databaseConnection.Connect;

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
        Connect db = new Connect();
        db.cnnctn();
        db.exec("delete from pinned_questions");
        db.exec("delete from answers where question_id in (801, 802)");
        db.exec("insert into pinned_questions values (801, 'late question', '2026-02-01 10:00:00')");
        db.exec("insert into pinned_questions values (802, 'early question', '2026-01-01 10:00:00')");
        db.exec("insert into answers values (802, 'first answer', '2026-01-02 10:00:00')");
        db.exec("insert into answers values (802, 'second answer', '2026-01-03 10:00:00')");
        db.closeConnection();

        PinnedQuestions pinned = new PinnedQuestions();
        pinned.getTheConnection();
        pinned.getTheResults();
        String html = pinned.getTheTotalData();
        pinned.closeConnection();

        assertTrue(html.startsWith("<div id=\"accordion\">"));
        int early = html.indexOf("Question | early question");
        int late = html.indexOf("Question | late question");
        assertTrue(early > 0 && late > early);
        assertTrue(html.indexOf("first answer") > early && html.indexOf("second answer") < late);
        assertTrue(html.contains("answerTheQuestion.jsp?qid=801"));
        String beforeLate = html.substring(0, late);
        assertFalse(beforeLate.contains("No Answers Yet"));
        assertTrue(html.substring(late).contains("No Answers Yet"));
        assertTrue(count(beforeLate, "<div") > count(beforeLate, "</div>"));
        assertEquals(count(html, "<div"), count(html, "</div>"));
        assertTrue(html.endsWith("</div>"));
    }
}
