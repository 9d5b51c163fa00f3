/*
 * Renders all pinned questions and their answers from the database as one HTML accordion string.
 * Call getTheConnection before getTheResults, then read the markup with getTheTotalData, and
 * finally call closeConnection. Question and answer text is HTML-escaped, and each question
 * becomes a header with a link that opens an answer page for its id.
 */
package machineLearning;

import databaseConnection.Connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import solr.SolrResultInterface;

public class PinnedQuestions
{

    /**
     * Uses the static connection shared by every Connect, so closing it here also closes it for
     * other Connect users.
     */
    private Connect connection= new Connect();
    private String guiResult="";
    private ResultSet rs=null,rsData=null;

    public void getTheConnection()
    {
        try
        {
            this.connection.cnnctn();
        }
        catch(Exception sex)
        {
            System.out.println("Error On Connection");
        }
    }

    public void getTheResults()
    {
        try
        {
            // Ordered by qdate, so the headers appear in date order.
            String questionQuery="SELECT * from pinned_questions order by qdate";
            rs=connection.execQuery(questionQuery);
            rsData=null;

            // Replaces any earlier output; each call rebuilds the whole string.
            guiResult="<div id=\"accordion\">\n";
            while(rs.next())
            {
                try
                {
                        guiResult+="<h3 class=\"toggler atStart\">";

                        String question=rs.getString("question");
                    guiResult+="<br/>Question | ";
                    guiResult+=SolrResultInterface.escapeHtml(question);
                    guiResult+="&nbsp;&nbsp;&nbsp;";
                    guiResult+="Date | ";
                    guiResult+=rs.getString("qdate");
                    guiResult+="&nbsp;&nbsp;&nbsp;";
                    guiResult+="<a href=\"javascript:popUp('answerTheQuestion.jsp?qid="+rs.getString("id")+"')\">";
                    guiResult+="Answer The Question </a><br/><br/>";

                    guiResult+="</h3>";
                    guiResult+="<div class=\"element atStart\">";
                        guiResult+="<p align=\"justify\"><p>";
                        
                        // Looks up the answers for the current question id while the outer result
                        // set stays open.
                        rsData=connection.execQuery("select * from answers where question_id="+rs.getString("id"));

                        // The next() call here already consumes the first row, so a do-while is
                        // used to render that row too; no rows gives "No Answers Yet".
                        if(!rsData.next())
                            guiResult+="No Answers Yet";
                        else
                           do{
                                guiResult+="<div id='pin'><div class='answer'><b>Date | ";
                                guiResult+=rsData.getString("answer_date");
                                guiResult+="&nbsp;&nbsp;&nbsp;";
                                guiResult+="</b><br/>";
                                guiResult+=SolrResultInterface.escapeHtml(rsData.getString("answer"));
                                guiResult+="<br/></div></div>";
                        } while(rsData.next());
                               
                          
                        guiResult+="</p>";
                        guiResult+="<p>&nbsp;</p></div>";
                      
                    
                }
                catch(SQLException ex)
                {
                    // A failure for one question is logged and the loop moves on to the next;
                    // markup already appended for that question stays in the output.
                    Logger.getLogger(PinnedQuestions.class.getName()).log(Level.SEVERE, null, ex);
                }               
            }
            guiResult+="</div>";
        }
        catch(SQLException ex)
        {
            Logger.getLogger(PinnedQuestions.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getTheTotalData()
    {
        return this.guiResult;
    }

    public void closeConnection()
    {
         connection.closeConnection();
    }
        
}
