package braneNex;

import databaseConnection.Connect;

import globalUser.Constant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import machineLearning.MachineLearner;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import solr.Solr;

/**
 * The Class JabberChat.
 *
 */
public class JabberChat {

    /** The expert id. who is online expert's id; retrive from db */
    private String expertId;
    
    /** The expert adress. who is online expert's jabber account name */
    private String expertAdress;

    /** The free slot adress. randomly created account this program uses */
    private String freeSlotAdress;

    /** The is just starting the program */
    private boolean started = false;

    MachineLearner learnerObject;

    Solr solrObject;

    /** The result of expert query. */
    ResultSet resultOfExpertQuery;

    /** The configur1 which stores the server name and connection protocol. */
    ConnectionConfiguration configur1;

    /** The connection of GUI to the jabber server. */
    XMPPConnection connection;

    /** The acc man; account manager for the created account */
    AccountManager accMan;

    /** The chat of GUI and expert object.*/
    Chat chat;

    /** The total Chat*/
    String totalData;

    /** The Chat is data*/
    String chatData;

    /**
     * Instantiates a new jabber chat.
     */
    public JabberChat() {
        expertId = "";
        expertAdress = "";
        started = false;
        chatData = "";
        totalData = "";

        learnerObject = new MachineLearner();
        solrObject = new Solr();
    }

    /**
     * Sets the expert adress.
     * @param myconnection the myconnection
     */
    public void setExpertAdress(Connect myconnection) {
        String expertFindQuery = "";
        try {
            expertFindQuery = "SELECT JABBER FROM USERS WHERE USERID=?";
            resultOfExpertQuery = myconnection.execQuery(expertFindQuery, getExpertId());
            if (resultOfExpertQuery == null || !resultOfExpertQuery.first()) {
                System.out.print("Matrix'te Kayma Oldu\n");
            } else {
                this.expertAdress = resultOfExpertQuery.getString("jabber");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Gets the expert adress.
     * @return the expert adress
     */
    public String getExpertAdress() {
        return this.expertAdress;
    }

    /**
     * Sets the expert id.
     * @param id the new expert id
     */
    public void setExpertId(String id) {
        this.expertId = id;
    }

    /**
     * Gets the expert id.
     * @return the expert id
     */
    public String getExpertId() {
        return this.expertId;
    }

    /**
     * Sets the free slot adress.
     * It create free account randomly and register it to the jabber server. 
     * @throws XMPPException the xMPP exception
     */
    public void setFreeSlotAdress() throws XMPPException {
        String username = "";

        String chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ23456789";

        for (int i = 0; i < 20; i++) {
            int rd = (int) (Math.random() * 69271);
            rd %= 54;

            username += chars.substring(rd, rd + 1);
        }
        this.freeSlotAdress = username;
        try {
            accMan = new AccountManager(connection);
            accMan.createAccount(username, Constant.globalPassword);
        } catch (XMPPException xex) {
            System.out.println("Hesabı Yaratırken Hata Oluştu :: username : " + username);
            throw xex;
        }
    }

    /**
     * Gets the free slot adress.
     * @return the free slot adress
     */
    public String getFreeSlotAdress() {
        return this.freeSlotAdress;
    }

    /**
     * Just started.
     */
    public void justStarted() {
        started = true;
    }

    /**
     * Checks if is started.
     * @return true, if is started
     */
    public boolean isStarted() {
        return this.started;
    }

    /**
     * Open connection.
     * It creates the connection according protocol and localhost.
     * @return true, if successful
     */
    public boolean openConnection() {
        configur1 = new ConnectionConfiguration(Constant.jabberServerHost, Constant.jabberServerClientPort);

        connection = new XMPPConnection(configur1);

        try {
            connection.connect();
        } catch (XMPPException ex) {
            ex.printStackTrace();
            System.out.print("Initialization Problem\n");
            return false;
        }
        return true;
    }

    /**
     * Login to the jabber server.
     */
    public void loginToServer() {
        try {
            connection.login(getFreeSlotAdress().trim(), Constant.globalPassword);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.print("Problem openning conn");
        }

    }

    /**
     * Prepare chat environment.
     * It is called when GUI and expert chats.
     */
    public void prepareChatEnvironment() {

        chat = connection.getChatManager().createChat(getExpertAdress().trim(), new MessageListener() {

            /* (non-Javadoc)
             * @see org.jivesoftware.smack.MessageListener#processMessage(org.jivesoftware.smack.Chat, org.jivesoftware.smack.packet.Message)
             */
            public void processMessage(Chat chat, Message message) {
                learnerObject.setChatData(message.getBody());
                learnerObject.prepareStartofXML();


                if (learnerObject.isQuestionAnswerPair()) {
                    //Add Question&Answer Pair to the Learning Module
                    learnerObject.setQuestionAndAnswer();
                    addChatData("System Notice :: QUESTION & ANSWER PAIR ADDED\n");
                    addChatData("System Notice :: THANKS FOR IMPROVING MARPUCH\n");

                    try {
                        chat.sendMessage("System Notice :: QUESTION & ANSWER PAIR ADDED\n");
                        chat.sendMessage("System Notice :: THANKS FOR IMPROVING MARPUCH\n");
                    } catch (XMPPException ex) {
                        System.err.println("EXCEPTION :: XMPP :: prepareChatEnvironment");
                        ex.printStackTrace();
                    }

                    //add this all to solr
                    try {
                        solrObject.addQuestionAnswer(learnerObject.getQuestion(), learnerObject.getAnswer());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println(" :: Error Adding To Solr :: ");
                    }


                } else if (learnerObject.isExpertTagsPair()) {                                //Add Expert & Tags Pair to the Learning Module
                    System.out.println("Notification :::: 2");
                    learnerObject.setTags();
                    int expId = (int) Float.parseFloat(expertId);

                    Vector<String> tagTmp = new Vector<String>(0);


                    for (String s : learnerObject.tags) {
                        System.out.println("s: " + s);
                        tagTmp.add(s);
                    }

                    Vector<Integer> results = solrObject.addExpertTag(expId,learnerObject.tags);
                    try {
                        chat.sendMessage("Thanks For your participitation.");
                        if (results != null) {
                            for (int i = 0; i < results.size(); i++) {
                                int r = results.elementAt(i);
                                if (r == 0) {
                                    chat.sendMessage("SUCCESS :: " + tagTmp.elementAt(i) + " tag has been added.");
                                } else if (r == 2) {
                                    chat.sendMessage("ERROR :: " + tagTmp.elementAt(i) + " tag is already in your tag list.");
                                } else if (r == 1) {
                                    chat.sendMessage("ERROR :: " + tagTmp.elementAt(i) + " tag is not in our database.");
                                } else {
                                    chat.sendMessage("INTERNAL ERROR:: " + tagTmp.elementAt(i) + " couldn't be added.");
                                }
                            }
                        } else {
                            System.out.println("results is null");
                        }
                    } catch (XMPPException ex) {
                        System.out.println("XMPPException");
                    }


                } else {

                    addChatData("<div class='beitrag3'><font face='Calibri'><b>Expert :: </b></font>" + escapeHtml(message.getBody()) + "</div>");

                }
            }
        });

    }

    /**
     * Adds the chat data.
     * @param data the data
     */
    public synchronized void addChatData(String data) {
        totalData = data + totalData;
    }

    /**
     * Sets the chat data.
     * @param data the new chat data
     */
    public void setChatData(String data) {
        chatData = data;

    }

    /**
     * Send chat data.
     */
    public void sendChatData() {

        if (chatData != null && !chatData.equals("")) {
            try {
                chat.sendMessage(chatData);
                addChatData(" <div class='beitrag4'><font face='Calibri'><b>User   ::</b> </font>" + escapeHtml(chatData) + "</div>");
            } catch (XMPPException ex) {
                ex.printStackTrace();
                System.out.println("Error Sending Data\n");

            }
        }

    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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

    /**
     * Gets the total data.
     * @return the total data
     */
    public String getTotalData() {
        return this.totalData;
    }

    //EXPERIMENTAL
    public String getTheOnlineExperts() {
        Roster roster = connection.getRoster();


        return roster.getPresence("expert@jabber.example").getStatus();


    }
}
