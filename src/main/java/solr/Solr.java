/*
 * Indexes and searches documents on a local Solr server and keeps a running document id counter in
 * the solrId database table, reached through Connect. Question/answer pairs are posted with the
 * question in "name" and the answer in "manu". Experts are posted with their user id in "price"
 * and one "cat" field per tag, and the id each expert gets is written back to the users table. A
 * search takes two steps: redesignQuestion builds a '+'-joined term string in realQuestion, then
 * sendSolrQuerry or sendSolrExpertQuerry appends it to a fixed select URL and walks the XML reply
 * with a DOM parser. Every write posts XML with SimplePostTool and then commits.
 */
package solr;

import databaseConnection.Connect;

import globalUser.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.solr.util.SimplePostTool;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Solr {

    /**
     * Query terms built by redesignQuestion, each followed by '+'. They are appended as they stand
     * to the select URLs, so this must be set before either query method is called.
     */
    public String realQuestion;

    /**
     * Update handler endpoint that takes add, delete and commit posts.
     */
    public static final String postURL =
            "http://localhost:8080/solr/update";
    /**
     * Select URL for the first 10 rows, returning name and manu, that is the question and the
     * answer. The query text is appended after the name: prefix.
     */
    public static final String getURL =
            "http://localhost:8080/solr/select/?version=2.2&start=0&rows=10&indent=on&fl=name,manu&q=name:";
   /**
    * Select URL returning only price, which holds the expert's user id, for documents matched by
    * the cat terms appended after it.
    */
   public static final String getExpertURL =
            "http://localhost:8080/solr/select/?version=2.2&start=0&rows=10&indent=on&fl=price&q=cat:";
    /**
     * Select URL returning id and cat for a price value appended after it.
     */
    public static final String getIdURL =
        "http://localhost:8080/solr/select/?version=2.2&start=0&rows=10&indent=on&fl=id,cat&q=price:";
    public void Solr() {
        realQuestion = "";
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
     */
    private static String escapeSql(String value) {
        // Null comes back as is. Concatenated into SQL it becomes the text null.
        if (value == null) {
            return null;
        }
        // Example: it's becomes it''s, which a quoted SQL literal reads back as it's.
        return value.replace("'", "''");
    }

    /**
     * Replaces XML markup characters with entity references so the value is sent as element text.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The starting capacity is the input length. The builder grows when an entity makes the
        // output longer.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Deletes every document that matches keyword read as Solr query syntax, so a value such as
     * cat:java works as a field query. escapeXml only keeps the XML well formed and does not touch
     * query syntax.
     */
    public void deleteSolrIndexesByKeyword(String keyword) {
        URL u = null;
        try {
            // The constant is a well-formed URL, so this catch only logs.
            u = new URL(postURL);
        } catch (MalformedURLException ex) {
            System.out.println(ex.getMessage());
        }
        StringReader mySR = new StringReader("<delete><query>" + escapeXml(keyword) + "</query></delete>");
        SimplePostTool tool = new SimplePostTool(u);
        // The server's reply goes to a throwaway StringWriter and is not inspected.
        tool.postData(mySR, new StringWriter());
        try {
            // The delete is only visible to searches after this commit.
            tool.commit(new StringWriter());
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * 
     * @param id is the solrId of the item,
     * given as the String representation of a number 
     */
    public void deleteSolrIndexesByid(String id) {
        URL u = null;
        try {
            u = new URL(postURL);
        } catch (MalformedURLException ex) {
            System.out.println(ex.getMessage());
        }
        // The id is sent as text with no check that it is numeric.
        StringReader mySR = new StringReader("<delete><id>" + escapeXml(id) + "</id></delete>");
        SimplePostTool tool = new SimplePostTool(u);
        tool.postData(mySR, new StringWriter());
        try {
            tool.commit(new StringWriter());
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * deletes all indexes from the solr
     */
    public void deleteAllSolrIndex() {
        // Stays 0 if the table has no row or the read fails, and then only id 0 is deleted.
        int count = 0;
        Connect newConnection=new Connect();
        newConnection.cnnctn();
        // The counter holds the last id that findAndUpdateSolrId handed out.
        ResultSet rs = newConnection.execQuery("select SolrId from solrId");
        try {
                if(rs.first()) count=rs.getInt("SolrId");
        } catch (java.sql.SQLException ex) {
            System.err.println("SQLException in deleteAllSolrIndex:: " + ex.getSQLState());
            System.err.println(ex.getMessage()+"\n");            
        }
        // The counter is reset before the deletes run, so the next document added gets id 1 again.
        // The reset happens even when the read above failed.
        newConnection.exec("update solrId set SolrId=0;");
        newConnection.closeConnection();
        // The bound is inclusive. With a counter of 3, ids 0, 1, 2 and 3 are deleted, each with
        // its own post and commit.
        for (int i = 0; i < (count + 1); i++) {
            deleteSolrIndexesByid(Integer.toString(i));
        }
    }

    /**
     * Seeds the index with 22 fixed pairs. Each accepted pair takes the next counter id through
     * addQuestionAnswer.
     */
    public void addPredefinedQA() {
        addQuestionAnswer("How do I learn usage of shell commands", 
                "You can use 'man {command name}' to learn usage of a specific command");
        addQuestionAnswer("How do I move between directories using a shell", "Type 'man cd' in shell for further info");
        addQuestionAnswer("I cant delete a directory using rmdir command", "You should delete contents of directory before using rmdir OR use -r parameter");
        addQuestionAnswer("How do I chat with experts", "Search for tag. You’ll see online experts, click on them and start talking.");
        addQuestionAnswer("Do I need to install any program for chatting", "You don’t need any program installed, you’ll talk through your browser.");
        addQuestionAnswer("Are experts with high rating better than others", "It depends. Since users rate them according to answer of experts while chatting.");
        addQuestionAnswer("How do I chat with experts in Marpuch", "Search for tag. You will see online experts, click on them and start talking.");
        addQuestionAnswer("Do I need to install any program for chatting in Marpuch", "You do not need any program installed, you will talk through your browser.");
        addQuestionAnswer("Are experts with high rating better than others in Marpuch", "It depends. Since users rate them according to answer of experts while chatting.");
        addQuestionAnswer("msn does not work on my computer", "It may happen because of java runtime environment. You should better download new version " +
                "of msn or you can download and use amsn and pidgin as IM.");
        addQuestionAnswer("I want to see who blocked me on msn", "it was possible about 5-6 years ago with other IMs." +
                " But right now, it is impossible to know this. You can see only those who have deleted you. Go: " +
                "msn -> tool -> properties -> hidden profiles. If delete is bold than that person have deleted you.");
        addQuestionAnswer("What is the difference between malloc and realloc", "malloc gets memory, but realloc resizes that memory whenever you want");
        addQuestionAnswer("i get error glibdc059: 0xFF3233 when I use malloc", "it may occurred from the fact that, you use malloc in a loop, use realloc instead.");
        addQuestionAnswer("malloc does not work on epi c compiler", "epi c compiler is not designed for high level programming, so you should use Linux as soon as possible");
        addQuestionAnswer("How do I detect errors in JavaScript function.", "You can use firebug debugger or create alert messages");
        addQuestionAnswer("how many bytes is an integer", "4 bytes according to ansi");
        addQuestionAnswer("how many bytes is a float", "8 bytes according to ansi");
        addQuestionAnswer("how many bytes is a char", "1 bytes according to ansi");
        addQuestionAnswer("how many bytes is a double", "12 bytes according to ansi");
        addQuestionAnswer("What is the latest model of BMW", "Z4 M coupe");
        addQuestionAnswer("What is the latest model of Mercedes", "SLK 200");
        addQuestionAnswer("What is the latest model of Hyundai", "Coupe FX");
    }

    /**
     * Indexes users 1, 2 and 3 with 3, 3 and 1 tags. One vector is reused for all three calls,
     * which works because addNewExpert reads the tags only while it runs.
     */
    public void addPredefinedExperts()
    {
        String tag1 = "firefox";
        String tag2 = "Marpuch";
        String tag3 = "cpp";
        String tag4 = "java";

        Vector<String> tags = new Vector<String>(4);

        tags.add(tag2);
        tags.add(tag3);
        tags.add(tag4);

        addNewExpert(1,tags);

        // Clearing is required. Without it the second expert would also get the first expert's
        // tags.
        tags.clear();
        tags.add(tag1);
        tags.add(tag2);
        tags.add(tag3);

        addNewExpert(2,tags);      
        
        tags.clear();
        tags.add(tag2);
        addNewExpert(3,tags);
    }

    /**
     * find and update solrId database
     * @return the new id to assign to an item, -1 if the current id can't be read
     */
    private int findAndUpdateSolrId() {
        // Reads the counter and writes counter+1, then returns counter+1. Example: a stored 7
        // becomes 8 and 8 is returned. With no row, result stays 0, the update matches nothing and
        // 1 is returned.
        Connect newConnection = new Connect();
        newConnection.cnnctn();
        ResultSet rs=null;
        rs =  newConnection.execQuery("select SolrId from solrId");
        int result=0;
        try {
            if(rs.first()) result=rs.getInt("SolrId");
        } catch (java.sql.SQLException ex) {
            System.out.println(ex.getMessage());
            newConnection.closeConnection();
            // -1 tells addNewExpert and addQuestionAnswer to stop before posting anything.
            return -1;
        }
        // The where clause makes the update touch only the row that still holds the value just
        // read. The returned id does not depend on whether a row changed.
        newConnection.exec("update SolrId set SolrId ="+Integer.toString(result+1)+" where SolrId ="+result);
        newConnection.closeConnection();
        return(result+1);
    }

    /**
     * 
     * @param id : UserId
     * @return SolrId
     */
    public int findExpertId(int id)
    {
        // The value is read as a float and truncated on return, so a stored 12.0 gives 12.
        float result=-1;

        Connect newConnection = new Connect();
        newConnection.cnnctn();
        ResultSet rs = newConnection.execQuery("select solrID from users where UserId = "+id+";");

        try {
            // Under JDBC, a row whose solrId is SQL NULL gives 0 from getFloat, not -1. Only a
            // missing row or an SQL error gives -1.
            if (rs.first()) result = rs.getFloat("solrId");
            else
            {
                System.err.println("\nFATAL ERROR :: solrId field is null for UserId : "+id+"\n");
                newConnection.closeConnection();
                return -1;
            }
        } catch (java.sql.SQLException ex) {
            System.err.println("SQLException :: "+ex.getSQLState());
            newConnection.closeConnection();
            return -1;
        }

        newConnection.closeConnection();

        return( (int) result);
    }

    /**
     * Indexes a new expert with the given tags and stores the assigned solrId for the user.
     */
    public void addNewExpert(int id, Vector<String> tags)
    {
		// An empty tag list is rejected before a counter id is taken.
		if (tags.size() == 0) {
            System.out.println("\n FATAL ERROR :: ET pair can't be added");
            System.out.println("REASON :: tags array is empty\n");
            return;
        }
		    URL u = null;
        try {
            u = new URL(postURL);
        } catch (MalformedURLException ex) {
            System.out.println("EXCEPTION :: " + ex.getMessage());
            return;
        }

        // The id is taken only after the URL is known to be valid. If the counter cannot be read,
        // nothing is written.
        int solrId = findAndUpdateSolrId();
        if (solrId == -1) return;

        Connect newConnection = new Connect();
        newConnection.cnnctn();
        // The user row is pointed at the new document id before the post. If the post or commit
        // fails afterwards, the row still holds that id.
        newConnection.exec("update users set solrId="+solrId +" where userID="+id+";");
        newConnection.closeConnection();

        // One cat field per tag. For example, ["java", "cpp"] gives two cat fields.
        String tagFields = "";
        for (String t : tags) {
            tagFields += "<field name=\"cat\">" + escapeXml(t) + "</field>";
        }

        // name and manu stay empty, so expert documents carry no question or answer text. price
        // holds the user id, which sendSolrExpertQuerry reads back.
        StringReader mySR = new StringReader(
                "<add><doc>"
                + "<field name=\"id\">" + Integer.toString(solrId) + "</field>"
                + "<field name=\"name\">" + "" + "</field>"
                + "<field name=\"manu\">" + "" + "</field>"
                + "<field name=\"price\">" + id + "</field>"
                + tagFields + "</doc>" + "</add>");
		
        SimplePostTool tool = new SimplePostTool(u);
        tool.postData(mySR, new StringWriter());
        try {
            tool.commit(new StringWriter());
        } catch (IOException ex) {
            System.err.println("IOException :: " + ex.getMessage());
			// Returning here skips the success message.
			return;
        }
		System.out.println("SUCCESS :: new expert-tags pair has been added");
    }


    /**
     * Adds the given tags to the expert and re-indexes the expert with old and new tags.
     * Tags that can't be added are removed from the given vector.
     *
     * @return one code per processed tag: 0 added, 1 no such tag, 2 already in the list;
     *         null on error
     */
    public Vector<Integer> addExpertTag(int id, Vector<String> tags)
    {
        // Holds one code per processed tag, in the order the tags were handled.
        Vector<Integer> results = new Vector<Integer>(tags.size());

        String tagFields = "";

        if(tags.size()== 0) 
        {
            System.out.println("\n FATAL ERROR :: ET pair can't be added");
            System.out.println("REASON :: tags array is empty\n");
            return null;
        }

        URL u = null;
        try
        {
            u = new URL(postURL);
        } catch (MalformedURLException ex)
        {
            System.out.println("EXCEPTION :: " + ex.getMessage());
            return null;
        }

        // The expert must already have a document id in users. Otherwise nothing is inserted or
        // posted.
        int solrId = findExpertId(id);

        if(solrId == -1)
        {
            System.out.println("Internal Error : 1");
            return null;
        }

        // Loaded before the loop, so a tag the user already has is caught without a database
        // insert.
        Vector<String> oldTag = findOldTags(id);

        if(oldTag == null)
        {
            System.out.println("Internal Error : 1");
            return null;
        }

        
        ResultSet rs;

        Connect newConnection = new Connect();
        newConnection.cnnctn();

        // Rejected tags are removed from the caller's vector and i is stepped back, so the tag
        // that shifts into slot i is checked next. Example: for [a, b, c] with b owned, b is
        // removed at i=1, i goes back to 0 and then up to 1, which now holds c.
        for (int i=0; i< tags.size(); i++)
        {
            if(oldTag.contains(tags.elementAt(i)))
            {
                System.out.println("ERROR :: Tag " + tags.elementAt(i) + " is already in your tag list");
                tags.remove(i);
                i--;
                results.add(2);
                continue;
            }

            // The tag name is looked up with its quotes doubled, so a name containing ' still
            // matches.
            rs = newConnection.execQuery("select TagID from tags where TagName = '"+escapeSql(tags.elementAt(i))+"';");
            
            try
            {
                if(rs.first())
                {
                    double tagId = rs.getDouble("TagID");

                    // tagId is a double, so the statement text reads like values(3,5.0). Any false
                    // return from exec is reported as code 2.
                    if(newConnection.exec("insert into expertstags values("+id+","+tagId+");"))
                    {
                        System.out.println("Tag : " + tags.elementAt(i) + " has been added");
                        results.add(0);
                    }
                    else 
                    {                      
                        System.out.println("ERROR :: You already added " + tags.elementAt(i) + " to your list");
                        tags.remove(i);                        
                        results.add(2);
                        i--;
                    }
                }
                else 
                {
                    // An unknown tag name gives code 1 and is dropped from the vector.
                    System.out.println("ERROR :: Tag " + tags.elementAt(i) + " can't be added. No such tag");
                    tags.remove(i);
                    results.add(1);
                    i--;
                }
                
            } catch (java.sql.SQLException ex)
            {
                // An SQL error ends the call. Inserts already made stay in place, and the caller's
                // vector is already trimmed.
                System.err.println("SQLException :: " + ex.getSQLState());
                System.out.println("Internal Error : 1");
                newConnection.closeConnection();
                return null;
            }


        }

        newConnection.closeConnection();

        // The document is rebuilt in full under the same id rather than patched, so it must list
        // the stored tags as well as the new ones that were accepted.
        for (String t : oldTag)
        {
            tagFields += "<field name=\"cat\">" + escapeXml(t) + "</field>";
        }
        // After the loop, tags holds only the tags that were inserted.
        for (String t : tags)
        {
            tagFields += "<field name=\"cat\">" + escapeXml(t) + "</field>";
        }

        StringReader mySR = new StringReader(
                "<add><doc>"
                + "<field name=\"id\">" + Integer.toString(solrId) + "</field>"
                + "<field name=\"name\">" + "" + "</field>"
                + "<field name=\"manu\">" + "" + "</field>"
                + "<field name=\"price\">" + id + "</field>"
                + tagFields
                + "</doc>" + "</add>");


        SimplePostTool tool = new SimplePostTool(u);
        tool.postData(mySR, new StringWriter());
        try {
            tool.commit(new StringWriter());
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }

        for(int i = 0; i < results.size(); i++)
        {
            System.out.println("res :: " + results.elementAt(i));
        }
        
        return results;
    }

    /**
     * Returns the user's tag names in the order the rows come back. The vector is empty if the
     * user has no tags, and null if a tag id has no name or a query fails.
     */
    public Vector<String> findOldTags(int id)
    {
        Vector<String> tags = new Vector<String>(0);

        Connect newConnection = new Connect();
        newConnection.cnnctn();

        ResultSet rs = newConnection.execQuery("select TagId from expertstags where UserId = "+id);

        try {
            while(rs.next())
            {
                // Read as a double, so the next query text contains a value such as 5.0 rather
                // than 5.
                double tagId = rs.getDouble("TagID");

                ResultSet rs2 = newConnection.execQuery("select TagName from tags where TagID = "+tagId);

                if(rs2.first())
                {                   
                    tags.add(rs2.getString("TagName"));
                }
                else
                {
                    System.err.println("\nFATAL ERROR :: Tag name couldn't be found for TagID : "+tagId);
                    newConnection.closeConnection();
                    return null;
                }
            }
            
            
        } catch (java.sql.SQLException ex) {
            System.err.println("SQLException :: " + ex.getSQLState());
            newConnection.closeConnection();
            return null;
        }

        newConnection.closeConnection();
        return tags;
    }

    // returns the user ids (price field) of experts whose tags match realQuestion
    public Vector<Float> sendSolrExpertQuerry() {
        // The user ids are returned as floats, in the order of the docs in the response.
        Vector<Float> result = new Vector<Float>(0);
        URL u = null;
        try {
            // realQuestion is appended unencoded. In a URL query string '+' decodes to a space, so
            // the terms reach Solr separated by spaces.
            u = new URL(getExpertURL+realQuestion);
        } catch (MalformedURLException ex) {
            System.err.println("EXCEPTION :: " + ex.getMessage());
        }
        try {
            // The whole reply is read into one string. readLine drops the line breaks, so lines
            // are joined with no separator.
            BufferedReader response = new BufferedReader(new InputStreamReader(u.openConnection().getInputStream()));
            String s = "";
            String toplam = "";
            while ((s = response.readLine()) != null) {
                toplam = toplam + s;
            }
            response.close();
            DOMParser parser = new DOMParser();
            parser.parse(new InputSource(new StringReader(toplam)));
            Document doc = parser.getDocument();

            Element root = doc.getDocumentElement();
            // Takes the last child of the root as the result element that holds the doc nodes.
            NodeList nl = root.getLastChild().getChildNodes();
            int size = nl.getLength(); // number of child nodes of the result element
            // k goes up in both branches, so nodes other than doc are skipped.
            for (int k = 0; k < size; ) {
				if(nl.item(k).getNodeName().equals("doc") ){
                // Takes the second child node of each doc as the price element and reads its text.
                // Example: a text of "12.0" adds 12.0f.
                Node nd = nl.item(k).getFirstChild();  //str
                if (nd != null) {
                    nd = nd.getNextSibling();    //arr
                    if (nd != null) {
                        String idStr = nd.getFirstChild().getNodeValue();
                        float id =Float.parseFloat(idStr);
                        result.add(id);
                    }
                }
                k++;
            }else{ // not a doc element
                    k++;

                }
            }
        } catch (SAXException ex1) {
            System.err.println("EXCEPTION :: " + ex1.getMessage());
        } catch (IOException ex2) {
            System.err.println("EXCEPTION :: " + ex2.getMessage());
        }
        return result;
    }

    public void addQuestionAnswer(String question, String answer) {
        // Null or empty input is rejected before a counter id is taken.
        if (question == null || answer == null) {
            System.err.println("ERROR :: QA pair can't be added");
            System.err.println("REASON :: QA pair is null");
            return;
        }

        if (question.equals("") || answer.equals("")) {
            System.err.println("ERROR :: QA pair can't be added");
            System.err.println("REASON :: QA pair is empty");
            return;
        }

        URL u = null;
        try {
            u = new URL(postURL);
        } catch (MalformedURLException ex) {
            System.out.println(ex.getMessage());
        }

        // The counter moves forward before the post, so a failed post still uses up the id.
        int solrId = findAndUpdateSolrId();
        if (solrId == -1) return;

        System.out.println("new solr id = " + solrId);

        // The document has no price or cat field, so only the name/manu select finds it, never the
        // expert search.
        StringReader mySR = new StringReader(
                "<add><doc>"
                + "<field name=\"id\">" + Integer.toString(solrId) + "</field>"
                + "<field name=\"name\">" + escapeXml(question) + "</field>"
                + "<field name=\"manu\">" + escapeXml(answer) + "</field>"
                + "</doc>" + "</add>");


        SimplePostTool tool = new SimplePostTool(u);
        tool.postData(mySR, new StringWriter());
        try {
            tool.commit(new StringWriter());
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }

        System.out.println("SUCCESS :: QA pair has been added");
        System.out.println("Q       :: " + question);
        System.out.println("A       :: " + answer);
    }



/**
 * Builds realQuestion in three steps. First it encodes reserved characters. Then it keeps each
 * word not found in Constant.redundantWords, lowercased and followed by '+'. Finally it appends
 * the names of the tags related to every word. Example: if only "how" is redundant, "How use java"
 * gives "use+java+" followed by the related tag names.
 */
public void redesignQuestion(String question) {


        // '+' separates the query terms in the url, so a literal '+', and '&', '#' and '%', are encoded
        String temp = "";
        // Example: c++ becomes c%2B%2B. '&', '#' and '%' become %26, %23 and %25.
        for (int i = 0; i < question.length(); i++) {
            if ("+&#%".indexOf(question.charAt(i)) != -1) {
                temp += URLEncoder.encode(question.substring(i, i + 1), StandardCharsets.UTF_8);
            }
            else {
                temp += question.charAt(i);
            }
        }
        question = temp;

        // Split on single spaces, so two spaces in a row leave an empty entry.
        String[] qArray = question.split(" ");
        boolean flag = true;
        String qRedesigned = "";

        for (String q : qArray) {
            for (String r : Constant.redundantWords) {
                // Only the word is lowercased, so a redundant-word entry matches only if it is
                // stored in lowercase.
                if (r.equals(q.toLowerCase())) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                qRedesigned += q.toLowerCase() + "+";
            }
            flag = true;
        }

        // Related tags are looked up for every word, including those dropped as redundant. The
        // word is used in its original case and encoded form, and the tag names are appended
        // without lowercasing.
        for (String q : qArray) {
                Vector<String> tmp = findRelatedTags(q);

                // findRelatedTags returns null on a database failure. That word then adds nothing.
                if (tmp != null) {
                    for (String z : tmp) {
                            qRedesigned += z + "+";                        
                    }
                }
            } 

        System.out.println("qRedesigned :: " + qRedesigned);
        
        // The trailing '+' stays and decodes to a trailing space in the query.
        realQuestion = qRedesigned;
         
    }


    // returns the matching question/answer pairs for realQuestion, answer followed by its question
    public Vector<String> sendSolrQuerry()
    {
        URL u = null;
        Vector<String> resultVector = new Vector<String>();
        byte[] b = new byte[1000];
        try {
            u = new URL(getURL + realQuestion);
        } catch (MalformedURLException ex) {
            System.out.println(ex.getMessage());
        }

        try {
            InputStream x = null;
            x = u.openStream();
            x.read(b);
            x.close();
            BufferedReader response = new BufferedReader(new InputStreamReader(u.openConnection().getInputStream()));

            String s = "";
            String toplam = "";
            while ((s = response.readLine()) != null) {
                toplam = toplam + s;
            }
            response.close();
            DOMParser parser = new DOMParser();

            parser.parse(new InputSource(new StringReader(toplam)));
            Document doc = parser.getDocument();
            Element root = doc.getDocumentElement();

            NamedNodeMap nwMap = root.getLastChild().getAttributes();
            nwMap.item(1).getNodeValue();

            NodeList nl = root.getLastChild().getChildNodes();

            int k = 0;
            int count = nl.getLength();
            // Each doc adds its second child node's text and then the text of the node two
            // siblings further on. The existing comment says these are the answer and the
            // question.
            for (k = 0; k < count; k++) {
                if (nl.item(k).getNodeName().equals("doc")) {

                    Node nd = nl.item(k).getFirstChild();  //str
                    if (nd != null) {

                        nd = nd.getNextSibling();    //arr
                        if (nd != null) {
                            Node child = nd.getFirstChild();
                            if (child != null) {
                                resultVector.add(child.getNodeValue());
                                nd = nd.getNextSibling().getNextSibling();

                                // When the second node is missing, only one entry is added for
                                // that doc, and every pair after it in resultVector is shifted by
                                // one.
                                if (nd == null) {
                                    System.err.println("");
                                    System.err.println("FATAL ERROR :: nd is null in sendSolrQuerry");
                                    System.err.println("Answer has been accessed but question is in the middle of nowhere");
                                    System.err.println("");
                                } else {
                                    resultVector.add(nd.getFirstChild().getNodeValue());
                                }
                            }
                        }
                    }
                }
            }
        } catch (SAXException ex) {
            Logger.getLogger(Solr.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            System.out.println("IO exception yedik");
            System.out.println(ex.getMessage());
        }


        return resultVector; 
      
    }

    /**
     * Posts the file's contents as they are to the update handler, so the file must already be
     * Solr update XML. The commit runs even when postFile threw.
     */
    public void postXmlFile(String fname) {
        File f = new File(fname);
        URL u = null;
        try {
            u = new URL(postURL);
        } catch (MalformedURLException ex) {
            System.out.println(ex.getMessage());
        }
        SimplePostTool tool = new SimplePostTool(u);
        try {
            tool.postFile(f, new StringWriter());
            System.out.println("postFile gecildi..");
        } catch (UnsupportedEncodingException ex) {
            System.out.println("unsupported");
            ex.printStackTrace();
        } catch (FileNotFoundException ex) {
            System.out.println("notfound");
            ex.printStackTrace();
        }
        try {
            tool.commit(new StringWriter());
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }

    // returns the names of the tags related to q in tag_relations, in either direction
    private Vector<String> findRelatedTags(String q)
    {
            // Returns the names of tags linked to q in either column of tag_relations. It returns
            // null if the connection or any query fails.
            Vector<String> result = new Vector<String>(0);
            int qId = -1;
            Connect newConnection=new Connect();
            boolean success=newConnection.cnnctn();
            // A failed connection returns null, which redesignQuestion treats as no related tags.
            if(success==false)return null;
        
            ResultSet rs = newConnection.execQuery("select * from tags where tagname ='" + escapeSql(q) + "'");
            
        try {
            // qId stays -1 when q is not a tag name, so the relation queries below look for -1.
            if(rs.first()) qId = rs.getInt("TagId");
        } catch (java.sql.SQLException ex) {
            System.out.println("SQLException :: " + ex.getMessage());
            newConnection.closeConnection();
            return null;
        }

        // First direction: q is tag_id_1 and the names come from tag_id_2.
        rs = newConnection.execQuery("select * from tag_relations where tag_id_1 = " + qId+ "");
        System.out.println("query ::: " + "select * from tag_relations where tag_id_1 = " + qId+ "");
        if(rs == null) {
            newConnection.closeConnection();
            return null;
        }
        try {
                   while (rs.next())
                   {
                        int relatedTag = rs.getInt("tag_id_2");
                        System.out.println("rag_id_2 :: " + relatedTag );
                        String tmp="";

                        ResultSet rs2 = newConnection.execQuery("select * from tags where tagid="+relatedTag);
                        // A related id with no row in tags still adds an empty string to the
                        // result.
                        if(rs2.first()) tmp=rs2.getString("tagname");
                        else System.err.println("This shouldnt happen :: findrelatedtags");
                           
                        result.add(tmp);
                   }
            } catch (java.sql.SQLException ex)
            {
                System.out.println("SQLException :: " + ex.getMessage());
                newConnection.closeConnection();
                return null;

            }

        // Second direction: q is tag_id_2 and the names come from tag_id_1. If a pair is stored
        // both ways, for example (a,b) and (b,a), the name is added twice.
        rs = newConnection.execQuery("select * from tag_relations where tag_id_2 = " + qId+ "");
        if(rs == null) {
            newConnection.closeConnection();
            return null;
        }
        try {
                   while (rs.next())
                   {
                        int relatedTag = rs.getInt("tag_id_1");
                        System.out.println("tag_id_1 :: " + relatedTag );
                        String tmp="";

                        ResultSet rs2 = newConnection.execQuery("select * from tags where tagid="+relatedTag);
                        if(rs2.first()) tmp=rs2.getString("tagname");
                        else System.err.println("This shouldnt happen :: findrelatedtags");

                        result.add(tmp);
                   }
            } catch (java.sql.SQLException ex)
            {
                System.out.println("SQLException :: " + ex.getMessage());
                newConnection.closeConnection();
                return null;

            }

            // The connection is closed only after both directions are read, because every nested
            // lookup reuses it.
            newConnection.closeConnection();
        return result;        
    }
  
}
