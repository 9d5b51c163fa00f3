package machineLearning;

import static org.junit.Assert.*;

import databaseConnection.Connect;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;

public class TagTest
{
    /** Tags 1 to 13 in group 1 "languages", with tag 2 related to tag 1 by 6. */
    @Before
    public void insertFirstThirteenTags()
    {
        Connect db = new Connect();
        db.cnnctn();
        db.exec("delete from tags");
        db.exec("delete from tags_in_groups");
        db.exec("delete from tag_relations");
        db.exec("delete from tag_groups");
        db.exec("insert into tag_groups values (1, 'languages')");
        for (int id = 1; id <= 13; id++)
        {
            db.exec("insert into tags values (?, ?)", "" + id, "tag" + id);
            db.exec("insert into tags_in_groups values (?, 1)", "" + id);
        }
        db.exec("insert into tag_relations values (2, 1, 6, 1)");
        db.closeConnection();
    }

    private static String rows(String query) throws Exception
    {
        Connect db = new Connect();
        db.cnnctn();
        ResultSet rs = db.execQuery(query);
        String rows = "";
        while (rs.next())
        {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                rows += rs.getString(i) + (i < rs.getMetaData().getColumnCount() ? "," : ";");
        }
        db.closeConnection();
        return rows;
    }

    @Test
    public void newTagGetsGivenAndDerivedRelations() throws Exception
    {
        new Tag().addNewTag("languages/1/8/scala&languages/3/5/scala");

        assertEquals("14,scala;", rows("select * from tags where TagId > 13"));
        assertEquals("14,1;", rows("select * from tags_in_groups where tag_id = 14"));
        // given: 8 to tag 1 and 5 to tag 3; derived: tag 2, related to tag 1 by 6, gets 6*8/10 = 4
        assertEquals("14,1,8,1;14,2,4,0;14,3,5,1;",
                rows("select * from tag_relations where tag_id_1 = 14 order by tag_id_2"));
    }

    @Test
    public void cleanUpRemovesTagsAboveThirteen() throws Exception
    {
        Tag tag = new Tag();
        tag.addNewTag("languages/1/8/scala");
        tag.addNewTag("languages/14/7/akka");
        tag.temizle(15);

        assertEquals("13;", rows("select count(*) from tags"));
        assertEquals("13;", rows("select count(*) from tags_in_groups"));
        assertEquals("2,1,6,1;", rows("select * from tag_relations"));
    }
}
