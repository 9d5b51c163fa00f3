/*
 * Runs the site's chat against a live XMPP server and database. A second Smack client, created
 * once per class under a fresh account, plays expert 920, and that expert's users row points its
 * Jabber column at the account. Before each test the JabberChat user connects, takes a free slot
 * address, logs in, resolves the expert's address through a Connect and prepares the chat. The
 * expert's listener keeps the Chat it is offered and pushes every message body into a shared
 * queue, which tests drain with timed polls. Tests cover transcript order and escaping, the qa and
 * et commands sent by the expert, and the online check.
 */
package braneNex;

import static org.junit.Assert.*;

import databaseConnection.Connect;
import databaseConnection.Db;

import globalUser.Constant;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import solr.Solr;

public class JabberChatTest
{
    /** The expert: a chat client of its own, which collects what it is sent. */
    static XMPPConnection expert;
    /**
     * Smack's listener thread fills this queue while the test thread reads it, and a blocking
     * queue lets received() wait for a delivery instead of racing it.
     */
    static BlockingQueue<String> expertInbox = new LinkedBlockingQueue<String>();
    /**
     * Volatile because the chat listener sets it on Smack's thread and tests read it to reply; it
     * is set only once a chat reaches the expert, so each test has the user speak first.
     */
    static volatile Chat expertChat;

    JabberChat user = new JabberChat();

    @BeforeClass
    public static void expertLogsIn() throws Exception
    {
        // The nanoTime suffix gives each run a new account name, so createAccount does not collide
        // with an account left by an earlier run.
        String name = "expert" + System.nanoTime();
        expert = new XMPPConnection(new ConnectionConfiguration(Constant.jabberServerHost, Constant.jabberServerClientPort));
        expert.connect();
        new AccountManager(expert).createAccount(name, "secret");
        expert.login(name, "secret");
        expert.getChatManager().addChatListener((chat, local) -> {
            expertChat = chat;
            chat.addMessageListener((c, message) -> expertInbox.add(message.getBody()));
        });
        // The old row is deleted before the insert so a rerun does not clash with it; the Jabber
        // column holds the full name@host address, and the first test expects the user's expert
        // address to start with expert.
        Db.exec("delete from users where UserId = ?", "920");
        Db.exec("insert into users (UserId, Username, Jabber) values (?, ?, ?)", "920", "expert", name + "@" + Constant.jabberServerHost);
    }

    /** The site's user opens a chat with expert 920, as the chat page does. */
    @Before
    public void userOpensChat() throws Exception
    {
        // The calls follow the chat page's sequence: connect, take a free slot address, log in,
        // then look up expert 920 through an open Connect before preparing the chat.
        assertTrue(user.openConnection());
        user.setFreeSlotAdress();
        user.loginToServer();
        user.setExpertId("920");
        Connect conn = new Connect();
        conn.cnnctn();
        user.setExpertAdress(conn);
        conn.closeConnection();
        user.prepareChatEnvironment();
        // Cleared last, so anything delivered during setup does not count toward this test's
        // polls.
        expertInbox.clear();
    }

    @After
    public void userLeaves()
    {
        user.connection.disconnect();
    }

    private void say(String text) throws Exception
    {
        user.setChatData(text);
        user.sendChatData();
    }

    private static String received() throws Exception
    {
        // Gives null after ten seconds with nothing delivered, so a missing message fails an
        // assertion instead of hanging the test.
        return expertInbox.poll(10, TimeUnit.SECONDS);
    }

    /** The server may deliver messages out of order, so they are compared as a set. */
    private static TreeSet<String> received(int count) throws Exception
    {
        TreeSet<String> messages = new TreeSet<String>();
        for (int i = 0; i < count; i++)
            messages.add(received());
        return messages;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Checks at most 100 times with 100 ms sleeps, about ten seconds, then asserts once more
        // so a condition that never holds fails the test.
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }

    @Test
    public void userAndExpertChatNewestFirstEscaped() throws Exception
    {
        assertTrue(user.getExpertAdress().startsWith("expert"));
        say("Hi <expert>");
        assertEquals("Hi <expert>", received());
        expertChat.sendMessage("Hello & welcome");
        // The expert's reply arrives asynchronously, so the test waits until the transcript shows
        // the Expert line.
        waitFor(() -> user.getTotalData().contains("Expert"));

        // The transcript lists the newest message first and escapes markup: & becomes &amp; and
        // <expert> becomes &lt;expert&gt;, while the expert received the raw text.
        assertEquals("<div class='beitrag3'><font face='Calibri'><b>Expert :: </b></font>Hello &amp; welcome</div>"
                + " <div class='beitrag4'><font face='Calibri'><b>User   ::</b> </font>Hi &lt;expert&gt;</div>",
                user.getTotalData());

        String before = user.getTotalData();
        // An empty message is expected to be neither sent, as the one-second poll checks, nor
        // added to the transcript.
        say("");
        assertNull(expertInbox.poll(1, TimeUnit.SECONDS));
        assertEquals(before, user.getTotalData());
    }

    @Test
    public void questionAnswerFromTheExpertIsIndexed() throws Exception
    {
        Solr solr = new Solr();
        solr.deleteSolrIndexesByKeyword("*:*");
        say("hello");
        received();
        // The qa element carries the pair in the q and a attributes.
        expertChat.sendMessage("<qa><q q=\"How do I grep recursively\"/><a a=\"Use grep -r\"/></qa>");

        // The two notices are compared as a set because their delivery order may vary, while the
        // user's transcript lists them newest first.
        assertEquals(new TreeSet<String>(Arrays.asList("System Notice :: QUESTION & ANSWER PAIR ADDED\n",
                "System Notice :: THANKS FOR IMPROVING MARPUCH\n")), received(2));
        assertTrue(user.getTotalData().startsWith("System Notice :: THANKS FOR IMPROVING MARPUCH\n"
                + "System Notice :: QUESTION & ANSWER PAIR ADDED\n"));
        // Indexing can lag, so the query is retried until the pair comes back, answer before
        // question.
        solr.redesignQuestion("grep recursively");
        waitFor(() -> solr.sendSolrQuerry().equals(Arrays.asList("Use grep -r", "How do I grep recursively")));
    }

    @Test
    public void expertAddsTagsInTheChat() throws Exception
    {
        // Expert 920 already holds 731, 730 is free and nosuchtag is in no row, so the message
        // yields one success, one unknown tag and one duplicate.
        Db.exec("delete from tags where TagId in (730, 731)");
        Db.exec("delete from expertstags where UserId = ?", "920");
        Db.exec("insert into tags values (?, ?)", "730", "chatjava");
        Db.exec("insert into tags values (?, ?)", "731", "chatheld");
        Db.exec("insert into expertstags values (?, ?)", "920", "731");
        say("hello");
        received();
        expertChat.sendMessage("<et><tag>chatjava</tag><tag>nosuchtag</tag><tag>chatheld</tag></et>");

        assertEquals(new TreeSet<String>(Arrays.asList("Thanks For your participitation.",
                "SUCCESS :: chatjava tag has been added.", "ERROR :: nosuchtag tag is not in our database.",
                "ERROR :: chatheld tag is already in your tag list.")), received(4));
        // Only 730 was added, so the expert holds 730 and 731 in TagId order.
        assertEquals("920,730;920,731;", Db.rows("select * from expertstags where UserId = ? order by TagId", "920"));
    }

    @Test
    public void onlineCheckAsksForTheFixedExpertAddress()
    {
        // With this server setup getTheOnlineExperts is expected to give null.
        assertNull(user.getTheOnlineExperts());
    }
}
