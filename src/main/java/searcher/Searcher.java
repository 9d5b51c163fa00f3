/*
 * Builds HTML fragments for an expert search and an expert detail view. A lowercased tag is
 * resolved to its TagId, and each expert linked to that id becomes a clickable summary box. A
 * separate path renders one user's profile followed by at most ten of their tag names. setTag,
 * getTagSearchResults and createMatchedExpert must run in that order, because the last one reads
 * the row that getTagSearchResults left under the shared resultOfQuery cursor. All output
 * accumulates in s and is read through getTotalResult.
 */
package searcher;

import databaseConnection.Connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Searcher 
{
	
	private String tag ;
	/**
	 * Holds the tag lookup cursor, then is overwritten by the expert-id cursor that
	 * createMatchedExpert iterates.
	 */
	private ResultSet resultOfQuery;
	/**
	 * Grows on each render call; nothing clears it apart from the constructor and the null-result
	 * branch of prepareMiddleLayerData, which overwrites it.
	 */
	private String s;
	private String middleLayerData;
	
	public Searcher()
	{
		tag="";
		resultOfQuery=null;
		s="";
		middleLayerData="";
	}
	
	public void setTag(String tagX)
	{
		// A null argument throws NullPointerException here.
		tag=tagX.toLowerCase();
	}
	
	public void getTagSearchResults(Connect myconnection)
	{
		// quotes are doubled so the tag stays inside the SQL string literal
		String findTagName="select TagId from tags where tagName='"+tag.replace("'", "''")+"'";
		this.resultOfQuery=myconnection.execQuery(findTagName);
		
		try {
			// Moves onto the first row so createMatchedExpert can read column 1 without calling
			// next itself.
			this.resultOfQuery.next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	public void createMatchedExpert(Connect myconnection)
	{
		String tagIdFromDb="";
		try {
			 // If no tag matched, this read fails, and tagIdFromDb stays empty, so the next query
			 // asks for tagID=''.
			 tagIdFromDb=resultOfQuery.getString(1);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		String findExpert="select UserId from expertstags where tagID="+"'"+(tagIdFromDb.trim())+"'";
		this.resultOfQuery=myconnection.execQuery(findExpert);
		//USERNAME,NAME,SURNAME,COUNTRY,JOB
		String[] coulumnNames={"USERNAME::",
							   "NAME::",
							   "SURNAME::",
							   "COUNTRY::",
							   "JOB::"};
		try {

			// The outer cursor stays on the current expert row, so its id can be read again when
			// the link is built.
			while(this.resultOfQuery.next())
			{
				String summaryInfo="";
				try {
					summaryInfo="SELECT USERNAME,NAME,SURNAME,COUNTRY,JOB FROM USERS WHERE USERID="+resultOfQuery.getString(1);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				ResultSet innerResult=myconnection.execQuery(summaryInfo);
				
				try {
					// A user id with no USERS row stops the whole loop, not just this expert.
					if(!innerResult.next())
					{
						s+="result bosss";
						break;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				summaryInfo="";
				for(int i=1;i<6;i++)
				{
					try {
						// Null columns are left out, so a user with only USERNAME and JOB yields
						// two labelled lines.
						summaryInfo+=(innerResult.getString(i)==null)?"":coulumnNames[i-1]+escapeHtml(innerResult.getString(i))+"<br/>";
					} catch (SQLException e) {
						e.printStackTrace();
					}	
				}
				try {
					s+="<div id='element' onclick='document.location.href=\"middleLayer.jsp?id="+resultOfQuery.getString(1)+"\"'>"+"<div class='summ'>"+summaryInfo+"</div>"+"</div>";
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		
	}
	public String getTotalResult()
	{
		return s;
	}

	/**
	 * Escapes the five characters that matter inside element text and quoted attributes, e.g.
	 * "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String value)
	{
		StringBuilder out=new StringBuilder(value.length());
		for(char c : value.toCharArray())
		{
			switch(c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	public void prepareMiddleLayerData(Connect myconnection,String id) throws SQLException
	{
			// user ids are numeric; anything else is dropped before it reaches the SQL
			if(id!=null)
			{
				// For example, "12a3" becomes "123"; an id with no digits becomes empty.
				id=id.replaceAll("[^0-9]", "");
			}
			ResultSet innerResult=null;
			ResultSet tagNames=null;
			String[] coulumnNames={"USERNAME",
				   "NAME",
				   "SURNAME",
				   "COUNTRY",
				   "JOB"};

			String summaryInfo="";
			try{
				summaryInfo="SELECT USERNAME,NAME,SURNAME,COUNTRY,JOB FROM USERS WHERE USERID="+id;
				innerResult=myconnection.execQuery(summaryInfo);
				
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			// Only an exception inside execQuery or the null check leaves this null; s is then
			// replaced instead of appended to.
			if(innerResult==null)
			{
				s="shit";
				return;
			}
			// With no matching row, each getString below throws and is printed, leaving just the
			// table markup.
			try { innerResult.next();} catch (SQLException sex){sex.printStackTrace(); }
			
			summaryInfo="<table CELLSPACING='10px'>"+"<font face='calibri' size='1px'>";
			for(int i=1;i<6;i++)
			{
				try {
					summaryInfo+=(innerResult.getString(i)==null)?"":"<tr><td>"+coulumnNames[i-1]+"</td>"+"<td>"+escapeHtml(innerResult.getString(i))+"</td></tr>";
				} catch (SQLException e) {			
					e.printStackTrace();
				}	
			}
			summaryInfo+="</table>"+"<br/>";
			summaryInfo+="<b>..::Experiences::..</b>"+"<br/>";
			innerResult=myconnection.execQuery("SELECT TAGID FROM EXPERTSTAGS WHERE USERID="+id);
			int i=0;
			// next() runs before the count check, so an eleventh row is consumed but not shown.
			while(innerResult.next() && i<10)
			{	
				i++;
				System.out.println("i :: "+i);
				try{
					tagNames=myconnection.execQuery("SELECT TAGNAME FROM TAGS WHERE TAGID="+(innerResult.getInt("tagid")));
					
					// Tag ids with no TAGS row are skipped silently.
					if(tagNames.next())
					{
						String tagName=tagNames.getString("tagname");
						summaryInfo+=(tagName==null?"null":escapeHtml(tagName))+"<br/>";	
					
					}
					
				}
				catch(SQLException ex)
				{
					ex.printStackTrace();
				}
			
			}	
			s+=	"</font>"+"<div id='middleLayer'>"+"<div class='summ'>"+summaryInfo+"<br/></div></div>";
	}
	
}
