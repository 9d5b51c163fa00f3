/*
 * Connects to the Jabber server named in Constant as the shared global account and reads its
 * contact list to find who is online. getConnection must succeed first; then getRoster or
 * addUserToRoster fills rosterGlobal, which getJabberIdOnline reads. closeConnection disconnects
 * the session.
 */
package globalUser;

import java.util.Collection;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class GlobalUser
{
    /**
     * The configure.
     */
    ConnectionConfiguration configure;

    /**
     * The connection.
     */
    XMPPConnection connection;

    /**
     * The roster global.
     */
    Roster rosterGlobal;

    /**
     * The is connected.
     */
    boolean isConnected=false;



       /**
     * The chat.
     */
    Chat chat;


    /**
     * Gets the connection.
     * @return true, if successful
     */
    public boolean getConnection()
    {
         
        // Host and port are read from Constant's static fields on each call.
        configure=new ConnectionConfiguration(Constant.jabberServerHost,Constant.jabberServerClientPort);
        
        connection= new XMPPConnection(configure);
        try
        {
           connection.connect();
        }
        catch(XMPPException ex)
        {
            ex.printStackTrace();
            System.out.print("Initialization Problem Fucker\n");
            return false;
        }
        
        try
        {
            // Logs in with the fixed global account; if login fails the method returns false and
            // isConnected stays false.
            connection.login(Constant.globalUser, Constant.globalPassword);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            System.out.print("Problem when Logging");
            return false;
        }
        
        // Set only after both connect and login succeed.
        isConnected=true;
        return true;
    }

    /**
     * Gets the roster.
     */
    public void getRoster()
    {
        try
        {
            // Requires getConnection to have run; stores the roster that getJabberIdOnline reads
            // later.
            rosterGlobal=connection.getRoster();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Method to Add the Users to the Roster
     * @param uname
     * @param nickName
     * @param group
     * @return true, if successful
     */
    public boolean addUserToRoster(String uname,String nickName,String group[] )
    {
        try
        {
            try
            {
                // Refreshes rosterGlobal from the connection, so getJabberIdOnline works
                // afterwards even if getRoster was never called.
                rosterGlobal=connection.getRoster();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
            // Adds uname under the given nickname and groups; an XMPPException from the server
            // makes the method return false.
            rosterGlobal.createEntry(uname, nickName,group);
        }
        catch(XMPPException ex)
        {
            ex.printStackTrace();
            return false;
        }
        
        return true;
    }

    /**
     * Close connection.
     * @return true, if successful
     */
    public boolean closeConnection()
    {
        try
        {
            connection.disconnect();
        }
        catch(Exception xex)
        {
            xex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Requires rosterGlobal to be set by getRoster or addUserToRoster; an empty roster gives an
     * empty vector.
     */
    public Vector<String> getJabberIdOnline()
    {
        Vector<String> onlineUsers=new Vector<String>(1);
        Collection<RosterEntry> entries=rosterGlobal.getEntries();

        System.out.println(" Size Of Roster "+ entries.size());

        for(RosterEntry entry : entries)
        {
            Presence pre =rosterGlobal.getPresence(entry.getUser());
            System.out.println(entry.getUser()+" "+pre.getMode());
            // Only entries whose current presence is available are kept; e.g. with three entries
            // and one of them online, the vector holds one address.
            if(pre.isAvailable())
                onlineUsers.add(entry.getUser());
           
        }

        return onlineUsers;
    }
}
