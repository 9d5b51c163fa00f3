/*
 * Turns a search question into HTML fragments for a page. setSearchQuery stores the question.
 * prepareTotalResult then passes it to the shared Solr instance and renders the question/answer
 * pairs it returns as an accordion, kept in guiResult for getQAGuiResult.
 * createMatchedExpertForSolr asks the same instance for expert ids and looks each one up in the
 * USERS table over a single database connection. It emits one clickable summary table per expert,
 * and the text from Solr and the database passes through escapeHtml before it enters the markup.
 */
package solr;

import databaseConnection.Connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class SolrResultInterface {
	String searchQuery = "";
	Solr solrSearcher = new Solr();
	String totalQAResult = "";
	String guiResult = "";
	public void setSearchQuery(String _searchQuery) {
		searchQuery = _searchQuery;
	}
	public String getSearchQuery() {return searchQuery;}
	
	/**
	 * Each call rebuilds guiResult from scratch. The expert vector fetched here is only checked
	 * for null or empty and reported, and the HTML below is built in every case.
	 */
	public void prepareTotalResult() {	
		
		solrSearcher.redesignQuestion(getSearchQuery());
		//Prepare the Solr API to retrieve Q&A result
		Vector<String> solrQApair = solrSearcher.sendSolrQuerry();
		
		//Prepare the Solr API to retrieve the expert result
		Vector<Float> results = solrSearcher.sendSolrExpertQuerry();
		if (results == null)
			System.err.println("\nFATAL ERROR :: RESULTS VECTOR IS NULL\n");
		else if (results.isEmpty()) 
			System.err.println("NOTIFICATION :: RESULTS VECTOR IS EMPTY");
		
			guiResult = "";
			
			// Pairs are stored as answer at even index, question at the following odd index
			int totalResult =solrQApair.size()/2;
			guiResult += ("<div id=\"accordion\">\n");
			for (int i=0; i<totalResult;i++){
				guiResult += "<h3 class=\"toggler atStart\">";
				// The odd index holds the question, so it becomes the accordion heading and the
				// even-index answer fills the panel body.
				guiResult += escapeHtml(solrQApair.elementAt(i*2+1));
				guiResult += "</h3>";
				guiResult += "<div class=\"element atStart\">";
				guiResult += "<p align=\"justify\"><p>";
				
				guiResult += escapeHtml(solrQApair.elementAt(i*2));
				
				guiResult += "</p>";
				guiResult += "<p>&nbsp;</p>";
				guiResult += "</div>";
			}
		        guiResult += "</div>";
	}
	
	public String getQAGuiResult(){return this.guiResult;}
	
	
/**
 * Returns null when Solr reports no experts and a fixed marker string if a query yields no result
 * set. Otherwise it returns one div per expert, and the connection opened below is closed before
 * each return that follows it.
 */
public String createMatchedExpertForSolr(){
		
		Vector<Float> expertResults = solrSearcher.sendSolrExpertQuerry();
		
		String totalData = "";
		String expertSpesificData = "";
		if (expertResults.size() == 0)
			return null;
		Connect  databaseObject = new Connect();
		databaseObject.cnnctn();
		for(int i = 0; i < expertResults.size();i++){
				// Ids arrive as floats and are truncated, so 42.0 becomes user 42.
				int userId  = expertResults.elementAt(i).intValue();
				
				ResultSet rs = null;
			
				String query = "SELECT USERNAME,COUNTRY,JOB FROM USERS WHERE USERID=" + userId;
				  
				try {
			        	 rs = databaseObject.execQuery(query);
			        	 
			         
			         if (rs == null) {
			         	databaseObject.closeConnection();
			         	return "------------DEAD--------";
			         }
			        
			        	 if (!rs.next())
			        		 System.err.println("RESULT SET IS EMPTY :: MUST NOT BE");
			       
			         expertSpesificData = "<table>";
					 expertSpesificData		+= 	"<tr><td>USERNAME</td><td>"+escapeHtml(rs.getString("username"))+"</td></tr>" +
					 								"<tr><td>"+"COUNTRY"+"</td><td>"+escapeHtml(rs.getString("country"))+"</td></tr>" +
					 								"<tr><td>"+"JOB"+"</td><td>"+escapeHtml(rs.getString("job"))+"</td></tr>";
			        expertSpesificData += "</table>";
			        // Clicking the summary navigates to middleLayer.jsp, passing the user id as
			        // the id query parameter.
			        totalData += "<div id='element' onclick='document.location.href=\"middleLayer.jsp?id="+userId+"\"'><div class='summ'>"+
			        				expertSpesificData+
			        				"</div></div>";
			      
			         
		
		    }catch (SQLException sex) {
				// A failed lookup for one expert is logged and the loop moves on, so the remaining
				// experts still appear.
				System.out.println("EXCEPTION IN SOLR EXPERT SEARCH :: "+sex.getMessage());
		   	}
		
			
		}
		databaseObject.closeConnection();
		return totalData;
		
	}

	/**
	 * String.valueOf turns null into "null". "a<b" becomes "a&lt;b", so a value cannot end element
	 * text or a quoted attribute early.
	 */
	public static String escapeHtml(String text) {
		String s = String.valueOf(text);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	
	
	

}
