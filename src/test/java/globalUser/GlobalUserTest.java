/*
 * Checks GlobalUser's roster against the live XMPP server. A second client creates two fresh
 * accounts and logs in as only one of them. GlobalUser then adds both to its roster, plus a name
 * with a space, and getJabberIdOnline is polled until presence arrives: only the logged-in account
 * should be listed, while the other stays in the roster.
 */
package globalUser;

import static org.junit.Assert.*;

import java.util.Vector;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

public class GlobalUserTest
{
    @Test
    public void rosterListsOnlyOnlineUsers() throws Exception
    {
        String online = "online" + System.nanoTime();
        String offline = "offline" + System.nanoTime();
        String domain = "@" + Constant.jabberServerHost;
        XMPPConnection other = new XMPPConnection(new ConnectionConfiguration(Constant.jabberServerHost, Constant.jabberServerClientPort));
        other.connect();
        new AccountManager(other).createAccount(offline, "secret");
        new AccountManager(other).createAccount(online, "secret");
        other.login(online, "secret");

        GlobalUser global = new GlobalUser();
        assertTrue(global.getConnection());
        global.getRoster();
        assertTrue(global.addUserToRoster(online + domain, "on", new String[] { "experts" }));
        assertTrue(global.addUserToRoster(offline + domain, "off", new String[] { "experts" }));
        // A Jabber id containing a space is expected to be refused.
        assertFalse(global.addUserToRoster("no one" + domain, "none", new String[] { "experts" }));

        Vector<String> ids = global.getJabberIdOnline();
        // Presence reaches the roster asynchronously, so the list is re-read up to 100 times at
        // 100 ms while it stays empty.
        for (int i = 0; i < 100 && ids.isEmpty(); i++)
        {
            Thread.sleep(100);
            ids = global.getJabberIdOnline();
        }
        assertEquals(1, ids.size());
        assertEquals(online + domain, ids.get(0));
        assertNotNull(global.rosterGlobal.getEntry(offline + domain));
        assertTrue(global.closeConnection());
        other.disconnect();
    }
}
