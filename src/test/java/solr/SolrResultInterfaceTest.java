/*
 * Runs the search page's result builder against live Solr and the database. Expert 913 is indexed
 * with tag postgres and one question answer pair is added. A search for postgres tuning must then
 * render the pair in an accordion and the expert as a linked card. MySQL's Threads_connected
 * status is read after the page is built and again after the cards, to check that the card code
 * releases its connection.
 */
package solr;

import static org.junit.Assert.*;

import databaseConnection.Db;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SolrResultInterfaceTest
{
    private static SolrResultInterface page(String question)
    {
        SolrResultInterface page = new SolrResultInterface();
        page.setSearchQuery(question);
        page.prepareTotalResult();
        return page;
    }

    private static int openConnections() throws Exception
    {
        // Db.rows gives a row such as Threads_connected,5; and removing every non-digit leaves 5.
        return Integer.parseInt(Db.rows("show status like 'Threads_connected'").replaceAll("\\D", ""));
    }

    @Test
    public void searchPageShowsPairsAndLinksExpertsByWholeId() throws Exception
    {
        Solr solr = new Solr();
        solr.deleteAllSolrIndex();
        solr.deleteSolrIndexesByKeyword("*:*");
        Db.exec("delete from users where UserId = ?", "913");
        Db.exec("insert into users (UserId, Username, Country, Job) values (?, ?, ?, ?)", "913", "kim", "KR", "dba");
        solr.addNewExpert(913, new Vector<String>(Arrays.asList("postgres")));
        solr.addQuestionAnswer("How do I tune postgres", "Raise shared_buffers <carefully>");

        SolrResultInterface page = page("postgres tuning");
        int open = openConnections();
        // The answer's markup is escaped, and the expert card leaves out null columns such as Name
        // and Surname.
        assertEquals("<div id=\"accordion\">\n<h3 class=\"toggler atStart\">How do I tune postgres</h3>"
                + "<div class=\"element atStart\"><p align=\"justify\"><p>Raise shared_buffers &lt;carefully&gt;</p>"
                + "<p>&nbsp;</p></div></div>", page.getQAGuiResult());
        assertEquals("<div id='element' onclick='document.location.href=\"middleLayer.jsp?id=913\"'><div class='summ'>"
                + "<table><tr><td>USERNAME</td><td>kim</td></tr><tr><td>COUNTRY</td><td>KR</td></tr>"
                + "<tr><td>JOB</td><td>dba</td></tr></table></div></div>", page.createMatchedExpertForSolr());
        // the expert cards close the connection they open; the server may take a moment to see it
        for (int i = 0; i < 20 && openConnections() > open; i++)
            Thread.sleep(100);
        assertTrue(openConnections() <= open);

        // A question matching nothing gives null, not empty HTML, for the expert cards.
        assertNull(page("unmatched words").createMatchedExpertForSolr());
    }
}
