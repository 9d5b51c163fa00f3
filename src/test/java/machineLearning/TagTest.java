/*
 * Exercises Tag against a reset tag schema: thirteen tags in one group and a single relation from
 * tag 2 to tag 1. addNewTag takes group/tag id/weight/name parts joined by &. For each given
 * relation the first test also expects derived ones through existing relations. After temizle with
 * 15, the counts show only the seeded tags, group rows and relation.
 */
package machineLearning;

import static org.junit.Assert.*;

import databaseConnection.Db;

import org.junit.Before;
import org.junit.Test;

public class TagTest
{
    /** Tags 1 to 13 in group 1 "languages", with tag 2 related to tag 1 by 6. */
    @Before
    public void insertFirstThirteenTags()
    {
        Db.exec("delete from tags");
        Db.exec("delete from tags_in_groups");
        Db.exec("delete from tag_relations");
        Db.exec("delete from tag_groups");
        Db.exec("insert into tag_groups values (?, ?)", "1", "languages");
        for (int id = 1; id <= 13; id++)
        {
            Db.exec("insert into tags values (?, ?)", "" + id, "tag" + id);
            Db.exec("insert into tags_in_groups values (?, ?)", "" + id, "1");
        }
        // The last column is 1 for given relations and 0 for derived ones, as the expected rows in
        // the first test show.
        Db.exec("insert into tag_relations values (?, ?, ?, ?)", "2", "1", "6", "1");
    }

    @Test
    public void newTagGetsGivenAndDerivedRelations() throws Exception
    {
        new Tag().addNewTag("languages/1/8/scala&languages/3/5/scala");

        assertEquals("14,scala;", Db.rows("select * from tags where TagId > 13"));
        assertEquals("14,1;", Db.rows("select * from tags_in_groups where tag_id > 13"));
        // given: 8 to tag 1 and 5 to tag 3; derived: tag 2, related to tag 1 by 6, gets 6*8/10 = 4.8
        assertEquals("14,1,8,1;14,2,4.8,0;14,3,5,1;",
                Db.rows("select * from tag_relations where tag_id_1 > 13 order by tag_id_2"));
    }

    @Test
    public void cleanUpRemovesTagsAboveThirteen() throws Exception
    {
        Tag tag = new Tag();
        tag.addNewTag("languages/1/8/scala");
        // akka relates to scala, the new tag 14, so cleanup must also drop relations between two
        // new tags.
        tag.addNewTag("languages/14/7/akka");
        tag.temizle(15);

        assertEquals("13;", Db.rows("select count(*) from tags"));
        assertEquals("13;", Db.rows("select count(*) from tags_in_groups"));
        assertEquals("2,1,6,1;", Db.rows("select * from tag_relations"));
    }
}
