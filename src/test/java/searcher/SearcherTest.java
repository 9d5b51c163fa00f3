/*
 * Searches experts by tag against rows inserted before each test: expert 901 has no country and
 * twelve tags, 600 to 611, and expert 902 holds only 600, hibernate. search() drives Searcher by
 * setting the tag, finding matches and building cards on one shared Connect, then reads the HTML.
 * Other tests render one expert's profile. The Connect opened in setup is closed after each test.
 */
package searcher;

import static org.junit.Assert.*;

import databaseConnection.Connect;
import databaseConnection.Db;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SearcherTest
{
    private Connect conn = new Connect();

    /** Experts 901 (no country, twelve tags) and 902 hold tag 600 "hibernate". */
    @Before
    public void insertExperts()
    {
        // Old rows are deleted first so reruns start from the same data.
        Db.exec("delete from users where UserId in (901, 902)");
        Db.exec("delete from expertstags where UserId in (901, 902)");
        Db.exec("delete from tags where TagId between 600 and 611");
        // The null country of 901 checks that empty columns are left out, and the job dev<ops>
        // checks escaping.
        Db.exec("insert into users values (?, ?, ?, ?, ?, ?, ?, ?)", "901", "jdoe", "John", "Doe", null, "dev<ops>", "jdoe@127.0.0.1", "0");
        Db.exec("insert into users values (?, ?, ?, ?, ?, ?, ?, ?)", "902", "asmith", "Ann", "Smith", "TR", "teacher", "asmith@127.0.0.1", "0");
        Db.exec("insert into tags values (?, ?)", "600", "hibernate");
        Db.exec("insert into expertstags values (?, ?)", "902", "600");
        // Tag 600 already exists, so only 601 to 611 are inserted, but all twelve are linked to
        // 901.
        for (int id = 600; id <= 611; id++)
        {
            if (id > 600)
                Db.exec("insert into tags values (?, ?)", "" + id, "tag" + id);
            Db.exec("insert into expertstags values (?, ?)", "901", "" + id);
        }
        conn.cnnctn();
    }

    @After
    public void close()
    {
        conn.closeConnection();
    }

    private String search(String tag)
    {
        Searcher searcher = new Searcher();
        searcher.setTag(tag);
        searcher.getTagSearchResults(conn);
        searcher.createMatchedExpert(conn);
        return searcher.getTotalResult();
    }

    @Test
    public void tagSearchInAnotherCaseGivesOneCardPerExpert()
    {
        // Mixed-case HiberNate still matches hibernate, and each of the two experts gets exactly
        // one card even though 901 holds many tags.
        String html = search("HiberNate");
        // The number of split pieces minus one is the number of card divs.
        assertEquals(2, html.split("<div id='element'").length - 1);
        assertTrue(html.contains("middleLayer.jsp?id=901\"'><div class='summ'>USERNAME::jdoe<br/>NAME::John<br/>SURNAME::Doe<br/>JOB::dev&lt;ops&gt;<br/></div></div>"));
        assertTrue(html.contains("middleLayer.jsp?id=902\"'><div class='summ'>USERNAME::asmith<br/>"));
        assertTrue(html.contains("COUNTRY::TR<br/>"));
    }

    @Test
    public void unknownTagGivesNoCard()
    {
        assertEquals("", search("no-such-tag"));
    }

    @Test
    public void profileLeavesOutNullColumnsAndListsTenTags() throws Exception
    {
        Searcher searcher = new Searcher();
        searcher.prepareMiddleLayerData(conn, "901");
        String html = searcher.getTotalResult();
        assertTrue(html.contains("<tr><td>USERNAME</td><td>jdoe</td></tr><tr><td>NAME</td><td>John</td></tr>"
                + "<tr><td>SURNAME</td><td>Doe</td></tr><tr><td>JOB</td><td>dev&lt;ops&gt;</td></tr></table>"));
        assertFalse(html.contains("COUNTRY"));
        // The profile is expected to list only ten of the twelve tags; the regex counts lines
        // naming hibernate or any tag6 followed by two digits.
        assertEquals(10, html.split("(hibernate|tag6\\d\\d)<br/>").length - 1);
    }

    @Test
    public void profileWithoutDigitsInItsIdShowsNoTable() throws Exception
    {
        Searcher searcher = new Searcher();
        // An id without digits is expected to give no profile table.
        searcher.prepareMiddleLayerData(conn, "abc");
        assertFalse(searcher.getTotalResult().contains("<table"));
    }
}
