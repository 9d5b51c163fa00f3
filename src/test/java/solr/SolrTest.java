/*
 * Tests Solr against the live server at localhost:8080 and the design database. Before each test
 * the index is emptied, tags 700 to 704 are inserted with toplink related to orm and jpa, and
 * users 910 to 912 are created. found() asks Solr directly how many documents match, so assertions
 * inspect the index itself. expertsFor() goes through redesignQuestion and sendSolrExpertQuerry as
 * the search page does.
 */
package solr;

import static org.junit.Assert.*;

import databaseConnection.Db;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class SolrTest
{
    private Solr solr = new Solr();

    /** Empty index, solrId 0; tags 700-704 with toplink related to orm and jpa; experts 910-912. */
    @Before
    public void emptyIndexAndInsertRows()
    {
        solr.deleteAllSolrIndex();
        solr.deleteSolrIndexesByKeyword("*:*");
        Db.exec("delete from tags where TagId between 700 and 704");
        Db.exec("delete from tag_relations where tag_id_1 between 700 and 704");
        Db.exec("delete from expertstags where UserId between 910 and 912");
        Db.exec("delete from users where UserId between 910 and 912");
        String[] tags = { "groovy", "grails", "toplink", "orm", "jpa" };
        for (int i = 0; i < tags.length; i++)
            Db.exec("insert into tags values (?, ?)", "" + (700 + i), tags[i]);
        // 702 toplink relates to 703 orm, and 704 jpa relates to 702, so rewriting a toplink
        // question is expected to follow relations in both directions.
        Db.exec("insert into tag_relations values (?, ?, ?, ?)", "702", "703", "5", "1");
        Db.exec("insert into tag_relations values (?, ?, ?, ?)", "704", "702", "5", "1");
        for (int id = 910; id <= 912; id++)
            Db.exec("insert into users (UserId, Username, Country, Job) values (?, ?, ?, ?)", "" + id, "user" + id, "KR", "dba");
    }

    static int found(String query) throws Exception
    {
        // Reads Solr's XML response and extracts numFound with a regex; (?s) lets .* span the
        // newlines in the response.
        String xml = new String(new URL("http://localhost:8080/solr/select?q=" + URLEncoder.encode(query, "UTF-8"))
                .openStream().readAllBytes(), "UTF-8");
        return Integer.parseInt(xml.replaceAll("(?s).*numFound=\"(\\d+)\".*", "$1"));
    }

    private static Vector<String> tags(String... names)
    {
        return new Vector<String>(Arrays.asList(names));
    }

    private Vector<Float> expertsFor(String question)
    {
        solr.redesignQuestion(question);
        return solr.sendSolrExpertQuerry();
    }

    @Test
    public void questionAnswerGetsNextIdAndIsFound() throws Exception
    {
        solr.addPredefinedQA();
        solr.addQuestionAnswer("How do I mount a disk", "Use the mount command");

        // The counter is expected to reach 23 after the predefined pairs and one more, and the new
        // pair is stored under id 23.
        assertEquals("23;", Db.rows("select SolrId from solrId"));
        assertEquals(1, found("id:23 AND name:mount"));
        solr.redesignQuestion("How do I mount a disk");
        // sendSolrQuerry lists the answer before its question.
        assertEquals(Arrays.asList("Use the mount command", "How do I mount a disk"), solr.sendSolrQuerry());
    }

    @Test
    public void emptyPairsAndTagListsAreRefused() throws Exception
    {
        // A null or empty question, answer or tag list must add nothing and leave both the global
        // counter and the user's SolrId at 0.
        solr.addQuestionAnswer(null, "answer");
        solr.addQuestionAnswer("question", null);
        solr.addQuestionAnswer("", "answer");
        solr.addQuestionAnswer("question", "");
        solr.addNewExpert(910, tags());
        assertNull(solr.addExpertTag(910, tags()));

        assertEquals(0, found("*:*"));
        assertEquals("0;", Db.rows("select SolrId from solrId"));
        assertEquals("0;", Db.rows("select SolrId from users where UserId = 910"));
    }

    @Test
    public void expertIsIndexedWithItsTags() throws Exception
    {
        solr.addNewExpert(910, tags("groovy", "grails"));
        solr.addPredefinedExperts();

        // Indexing expert 910 records SolrId 1 in its users row.
        assertEquals("1;", Db.rows("select SolrId from users where UserId = 910"));
        assertEquals(Arrays.asList(910f), expertsFor("groovy"));
        // Tag matching ignores case.
        assertEquals(Arrays.asList(910f), expertsFor("Grails"));
        // Three documents are expected in the expert category once the predefined experts are
        // added.
        assertEquals(3, found("cat:Marpuch"));
    }

    @Test
    public void expertAddsTagsWithOneCodeEach() throws Exception
    {
        Db.exec("insert into expertstags values (?, ?)", "911", "700");
        solr.addNewExpert(911, tags("groovy"));

        // grails is new, nosuch is unknown, groovy is held, and so is GROOVY under the same tag id
        Vector<Integer> codes = solr.addExpertTag(911, tags("grails", "nosuch", "groovy", "GROOVY"));

        // One code per tag: 0 added, 1 unknown, 2 already held; GROOVY counts as held because it
        // resolves to the same tag id as groovy.
        assertEquals(Arrays.asList(0, 1, 2, 2), codes);
        assertEquals("911,700;911,701;", Db.rows("select * from expertstags where UserId = 911 order by TagId"));
        assertEquals(Arrays.asList(911f), expertsFor("grails"));
        assertEquals(Arrays.asList(911f), expertsFor("groovy"));
        // The expert stays a single document after its tags change.
        assertEquals(1, found("*:*"));
        // An expert that was never indexed gives null.
        assertNull(solr.addExpertTag(999, tags("grails")));
    }

    @Test
    public void removesByKeywordByIdAndAll() throws Exception
    {
        solr.addQuestionAnswer("alpha question", "alpha answer");
        solr.addQuestionAnswer("beta question", "beta answer");
        solr.addQuestionAnswer("gamma question", "gamma answer");

        // Deleting by keyword removes only the alpha pair; the other two still match question.
        solr.deleteSolrIndexesByKeyword("alpha");
        assertEquals(0, found("alpha"));
        assertEquals(2, found("question"));
        // The beta pair was added second, so its id is 2.
        solr.deleteSolrIndexesByid("2");
        assertEquals(0, found("beta"));
        assertEquals(1, found("gamma"));
        solr.deleteAllSolrIndex();
        assertEquals(0, found("*:*"));
        // deleteAllSolrIndex also resets the counter to 0.
        assertEquals("0;", Db.rows("select SolrId from solrId"));
    }

    @Test
    public void postsAnXmlFile() throws Exception
    {
        // A temporary file lets postXmlFile send a hand-written add document with id 777, which is
        // deleted again at the end.
        File file = File.createTempFile("add", ".xml");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write("<add><doc><field name=\"id\">777</field><field name=\"name\">zebra question</field>"
                + "<field name=\"manu\">zebra answer</field></doc></add>");
        writer.close();

        solr.postXmlFile(file.getPath());
        assertEquals(1, found("id:777 AND zebra"));
        solr.deleteSolrIndexesByid("777");
    }

    @Test
    public void questionSearchDropsRedundantWordsAndAddsRelatedTags()
    {
        solr.addQuestionAnswer("Which jpa provider", "Any of them");
        solr.addNewExpert(912, tags("orm"));

        solr.redesignQuestion("What is the TopLink");
        // What, is and the are dropped, TopLink is lower-cased, and toplink's related tags orm and
        // jpa are appended, each term followed by a plus sign.
        assertEquals("toplink+orm+jpa+", solr.realQuestion);
        assertEquals(Arrays.asList("Any of them", "Which jpa provider"), solr.sendSolrQuerry());
        assertEquals(Arrays.asList(912f), solr.sendSolrExpertQuerry());
        // '&' stays in the query instead of ending it
        solr.redesignQuestion("Q&A on TopLink");
        assertEquals(Arrays.asList("Any of them", "Which jpa provider"), solr.sendSolrQuerry());
    }
}
