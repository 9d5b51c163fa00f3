/*
 * Wraps one JDBC connection to a local MySQL database and runs SQL over it, returning result sets
 * or success flags instead of throwing. Callers first call cnnctn, then execQuery for reads or
 * exec for writes, and finally closeConnection. The connection field is static, so every Connect
 * instance shares it: opening through one replaces it for all, and closing through one closes it
 * for all. The plain overloads take finished SQL text, while the varargs overloads bind each value
 * to a '?' placeholder as a string.
 */
package databaseConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Connect
{
    /**
     * Static and shared by all instances; it stays null until cnnctn succeeds.
     */
    private static Connection conn;

    /**
     * Holds only the latest result set; each query call overwrites it, so a caller must keep its
     * own reference.
     */
    private ResultSet rs=null;//global result set

    public boolean closeConnection() //to close the connection
    {
        try
        {
            conn.close();
            return true; //successful
        }
        catch(SQLException ex)
        {
            return false;
        }
    }

    public boolean cnnctn() //creates a connection returns "true" in case of successfullity
    {
        try
        {
            // A failure to load the driver class is only printed; the connection attempt below
            // still runs.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
        }
        catch(Exception ex)
        {
            System.out.println("Error loading driver\n");
        }

        try
        {
            // On success this replaces the shared connection; on failure it returns false and
            // leaves the old connection in place.
            conn = DriverManager.getConnection("jdbc:mysql://localhost/design?user=root&password=DB_PASSWORD");
            return true; //connection created
        }
        catch(SQLException ex)
        {
            System.out.println("connection kurulamadi");
            return false;
        }
    }

    /**
     * Returns null if the statement cannot be created or the query fails, so callers must check
     * for null before reading rows.
     */
    public ResultSet execQuery(String query)
    {
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
        }
        catch(SQLException ex)
        {
            System.out.println("statement kurulamadi ");
            System.out.println("SQLException :: "+ex.getMessage());
            return null; //no statement no query
        }

        try
        {
            rs = stmt.executeQuery(query);
        }

        catch(SQLException ex)
        {
            System.out.println("query calistirilamadi. Query: " + query);
            return null;
        }

        return rs;
        
    }

    //runs a query whose '?' placeholders are bound to the given string values
    public ResultSet execQuery(String query, String... params)
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(query);
            // JDBC parameter indexes start at 1, so params[0] fills the first '?'; e.g. ("SELECT
            // JABBER FROM USERS WHERE USERID=?", "7") binds "7".
            for(int i=0;i<params.length;i++)
                stmt.setString(i+1, params[i]);
        }
        catch(SQLException ex)
        {
            System.out.println("statement kurulamadi ");
            System.out.println("SQLException :: "+ex.getMessage());
            return null; //no statement no query
        }

        try
        {
            rs = stmt.executeQuery();
        }

        catch(SQLException ex)
        {
            System.out.println("query calistirilamadi. Query: " + query);
            return null;
        }

        return rs;
    }

    /**
     * Runs a statement that returns no rows, such as an insert or delete; true means it ran
     * without an SQLException.
     */
    public boolean exec(String query)

    {
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
        }
        catch(SQLException ex)
        {
            System.out.println("statement kurulamadi ");
            System.out.println("SQLException :: "+ex.getMessage());
            return false; //no statement no query
        }

        try
        {
            stmt.execute(query);
            stmt.close();
            return true;
        }

        catch(SQLException ex)
        {
            System.out.println("query calistirilamadi. Query: " + query);
            return false;
        }
    }

    //executes a statement whose '?' placeholders are bound to the given string values
    public boolean exec(String query, String... params)
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(query);
            for(int i=0;i<params.length;i++)
                stmt.setString(i+1, params[i]);
        }
        catch(SQLException ex)
        {
            System.out.println("statement kurulamadi ");
            System.out.println("SQLException :: "+ex.getMessage());
            return false; //no statement no query
        }

        try
        {
            stmt.execute();
            stmt.close();
            return true;
        }

        catch(SQLException ex)
        {
            System.out.println("query calistirilamadi. Query: " + query);
            return false;
        }
    }

}
