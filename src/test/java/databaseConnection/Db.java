/*
 * Each helper opens its own Connect and closes it before returning, so setup code can use it
 * without sharing a connection.
 */
package databaseConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Test helper: runs one statement on database design, or reads rows back as "a,b;c,d;". */
public class Db
{
    public static void exec(String sql, String... params)
    {
        Connect db = new Connect();
        db.cnnctn();
        db.exec(sql, params);
        db.closeConnection();
    }

    public static String rows(String sql, String... params) throws SQLException
    {
        Connect db = new Connect();
        db.cnnctn();
        ResultSet rs = db.execQuery(sql, params);
        // Rows (1,a) and (2,b) give 1,a;2,b;, no rows give an empty string, and a null column
        // appears as null through string concatenation.
        int columns = rs.getMetaData().getColumnCount();
        String rows = "";
        while (rs.next())
        {
            for (int i = 1; i <= columns; i++)
                rows += rs.getString(i) + (i < columns ? "," : ";");
        }
        db.closeConnection();
        return rows;
    }
}
