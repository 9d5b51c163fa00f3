/*
 * Checks Connect end to end on the design database: connect, a parameterised insert whose value
 * holds an apostrophe, reads by parameter and by literal SQL, then failures showing as false from
 * exec and null from execQuery.
 */
package databaseConnection;

import static org.junit.Assert.*;

import java.sql.ResultSet;

import org.junit.Test;

public class ConnectTest
{
    @Test
    public void connectsWritesAndReadsRowsOfDesign() throws Exception
    {
        Connect connect = new Connect();
        assertTrue(connect.cnnctn());
        connect.exec("delete from users where UserId = ?", "900");
        assertTrue(connect.exec("insert into users (UserId, Username) values (?, ?)", "900", "o'neil"));

        // The upper-case table name is expected to find the row the lower-case insert wrote.
        ResultSet rs = connect.execQuery("select Username from USERS where UserId = ?", "900");
        assertTrue(rs.next());
        assertEquals("o'neil", rs.getString(1));
        rs = connect.execQuery("select count(*) from users where UserId = 900");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));

        assertTrue(connect.exec("delete from users where UserId = 900"));
        assertFalse(connect.exec("select * from no_such_table"));
        assertNull(connect.execQuery("select * from no_such_table"));
        assertTrue(connect.closeConnection());
    }
}
