/*
 * Adds a new tag to the tag tables and derives weighted relations to tags near the ones it is
 * linked to. addNewTag parses a text spec, looks up the group id by name and hands the parts to
 * addTag. addTag gives the tag the next id, inserts its name, its group row and the given
 * relations, then adds averaged relations to the neighbours of those tags. findRelation and
 * findRelatedTags each open and close their own Connect for every lookup. temizle removes tag rows
 * for a range of ids.
 */
package machineLearning;

import databaseConnection.Connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class Tag {

    public Tag() {
    }

    /**
     * Returns false at the first failed connection, query or insert, and rows already inserted by
     * then stay in the tables. oldTag and relation are read in parallel by index, with the count
     * taken from relation.size(), so oldTag must hold at least that many entries.
     */
    public boolean addTag(String nwTag, int group, Vector<Integer> oldTag, Vector<Integer> relation) {
        int tagId;
        ResultSet rs = null;

        Connect newConnection = new Connect();
        boolean success = newConnection.cnnctn();
        if (!success) {
            return false;
        }
        rs = newConnection.execQuery("select Max(TagId) from tags");
        try {
            rs.first();
            tagId = rs.getInt("max(TagId)");
        } catch (SQLException ex) {
            System.err.println("SQLException :: " + ex.getMessage());
            newConnection.closeConnection();
            return false;
        }
        // The new id is one above the current maximum, so a maximum of 20 gives 21.
        tagId++;

        success = newConnection.exec("insert into tags values(" + tagId + " , ?)", nwTag);
        if (!success) {
            newConnection.closeConnection();
            return false;
        }

        success = newConnection.exec("insert into tags_in_groups values(" + tagId + " , " + group + ")");
        if (!success) {
            newConnection.closeConnection();
            return false;
        }
        int count = relation.size();
        int old, rel;
        for (int i = 0; i < count; i++) {
            old = oldTag.elementAt(i);
            rel = relation.elementAt(i);

            // The trailing 1 marks relations given directly by the caller, unlike the derived rows
            // inserted with 0 below.
            success = newConnection.exec("insert into tag_relations values(" + tagId + " , " + old + " , " + rel + ",1)");
            if (!success) {
                newConnection.closeConnection();
                return false;
            }


        }

        for (int i = 0; i < count; i++) {
            old = oldTag.elementAt(i);
            Vector<Integer> relatedTags = findRelatedTags(old);
            if (relatedTags == null) {
                newConnection.closeConnection();
                return false;
            }
            for (int t : relatedTags) {
                float relationSum = 0;
                float relCount = 0;
                int temp = findRelation(t, tagId);
                // Skips t when it already has a relation to the new tag or is the new tag itself;
                // an error result of -1 does not skip it.
                if (((temp != 0) && (temp != -1)) || (t == tagId)) {
                    continue;
                } else {
                    // Averages over old tags from index i onward that relate to t, each adding r
                    // times its given relation over ten. For example, r=5 with relation 8 and r=10
                    // with relation 4 give (4.0 + 4.0) / 2 = 4.0.
                    for (int k = i; k < count; k++) {
                        int r = findRelation(t, oldTag.elementAt(k));
                        if (r != 0) {
                            relCount++;
                            relationSum += r * relation.elementAt(k) / 10f;
                        }
                    }
                    float medium = relationSum / relCount;

                    newConnection.cnnctn();
                    success = newConnection.exec("insert into tag_relations values(" + tagId + "," + t + "," + medium + " , 0)");
                    if (!success) {
                        newConnection.closeConnection();
                        return false;
                    }
                    System.out.println("New relation added :: " + t + " " + tagId + "  :: " + medium);
                }
            }
        }
        newConnection.closeConnection();
        return true;
    }

    /**
     * Checks both column orders, since a relation row may name the pair either way round. Returns
     * 0 when no row exists and -1 on a connection or SQL failure.
     */
    private int findRelation(int tagId_1, int tagId_2) {
        int result = 0;
        ResultSet rs = null;

        Connect newConnection = new Connect();
        boolean success = newConnection.cnnctn();
        if (!success) {
            return -1;
        }

        rs = newConnection.execQuery("select relation from tag_relations where (tag_id_1 = " + tagId_1 + " and tag_id_2 = " + tagId_2 + ") or" + "("
          + "tag_id_1 = " + tagId_2 + " and tag_id_2 = " + tagId_1 + ")");
        try {
            if (rs.first()) {
                result = rs.getInt("relation");
            }
        } catch (SQLException ex) {

            newConnection.closeConnection();
            System.out.println("SQLException :: " + ex.getMessage());

            return -1;
        }
        newConnection.closeConnection();
        System.out.println("findRelation(" + tagId_1 + " , " + tagId_2 + " ) == " + result);


        return result;
    }

    /**
     * Collects neighbours from both columns of tag_relations, so a tag stored in both directions
     * is added twice. Returns null if either query fails.
     */
    private Vector<Integer> findRelatedTags(int tag) {
        Vector<Integer> result = new Vector<Integer>(0);
        ResultSet rs = null;

        Connect newConnection = new Connect();
        newConnection.cnnctn();

        rs = newConnection.execQuery("select tag_id_1 from tag_relations where tag_id_2 = " + tag);
        try {
            while (rs.next()) {
                int t = rs.getInt("tag_id_1");
                result.add(t);
            }
        } catch (SQLException ex) {

            newConnection.closeConnection();

            return null;
        }

        rs = newConnection.execQuery("select tag_id_2 from tag_relations where tag_id_1 = " + tag);
        try {
            while (rs.next()) {
                int t = rs.getInt("tag_id_2");
                result.add(t);
            }
        } catch (SQLException ex) {

            newConnection.closeConnection();

            return null;
        }
        newConnection.closeConnection();

        return result;
    }

    public void addNewTag(String tag) {
        System.out.println("Add new tag");
        String nwTag = "";
        String group = "";
        Vector<Integer> oldTag = new Vector<Integer>(0);
        Vector<Integer> relation = new Vector<Integer>(0);
        // Each '&' piece reads group/oldTagId/relation/newTagName, and pieces with no '/' are
        // skipped. The name and group come from the last piece parsed, so "g/3/7/java&g/5/2/java"
        // gives oldTag [3, 5] and relation [7, 2].
        String[] tagArray = tag.split("&");
        for (String t : tagArray) {
            String[] parts = t.split("/");
            if (parts.length != 1) {
                nwTag = parts[3];
                group = parts[0];
                String oldy = parts[1];

                String relVal = parts[2];
                oldTag.add(Integer.parseInt(oldy));
                relation.add(Integer.parseInt(relVal));
                System.out.println("split :: " + nwTag + " " + group + " " + oldy + " " + relVal);
            }
        }
        // groupId stays 0 when no group has that name or the query fails.
        int groupId = 0;
        Connect newConnection = new Connect();
        newConnection.cnnctn();
        ResultSet rs = newConnection.execQuery("select * from tag_groups where group_name = ?", group);
        try {
            if (rs != null) {
                if (rs.first()) {
                    groupId = rs.getInt("group_id");
                }
            }
        } catch (SQLException ex) {
            System.out.println("SQLException :: " + ex.getMessage());
        }
        newConnection.closeConnection();
        addTag(nwTag, groupId, oldTag, relation);
    }

    public void temizle(int s) {
        Connect newConnection = new Connect();
        newConnection.cnnctn();
        // Works down from s to 14, so ids 13 and below are kept; relation rows are deleted only
        // where the id is in tag_id_1.
        for (int i = s; i > 13; i--) {
            newConnection.exec("delete from tags where tagid = " + i);
            newConnection.exec("delete from tags_in_groups where tag_id = " + i);
            newConnection.exec("delete from tag_relations where tag_id_1 = " + i);
        }
        newConnection.closeConnection();
    }
}
