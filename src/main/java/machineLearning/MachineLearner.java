/*
 * Classifies an incoming chat message by its opening tag and extracts structured data from it as
 * XML. The caller stores the body with setChatData, calls prepareStartofXML, then checks
 * isQuestionAnswerPair or isExpertTagsPair; on a match it calls setQuestionAndAnswer or setTags
 * and reads the results through getQuestion, getAnswer or tags. JabberChat's message listener
 * follows this order. All state lives in the fields, so each message overwrites the data of the
 * previous one.
 */
package machineLearning;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ElementTraversal;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MachineLearner
{

    String chatData;
    String solrCommitCommand;
    String question;
    String answer;
    String startOfXML;

    /**
     * Filled by setTags and read directly by callers; it is left unchanged when parsing fails.
     */
    public Vector<String> tags;


    public MachineLearner()
    {
        chatData="";
        solrCommitCommand="";
        startOfXML="";
        tags=new Vector<String>(0);
    }

    public void setChatData(String data)
    {
        chatData=data;
    }

    public String getChatData()
    {
        return chatData;
    }

    /**
     * Collects the first four non-blank characters of the trimmed message, lowercased; e.g. "
     * <QA><i q=..." gives "<qa>". Only spaces and newlines are treated as blanks here, so a tab is
     * kept.
     */
    public void prepareStartofXML()
    {
        startOfXML="";
        String tmpChatData=getChatData();
        tmpChatData=tmpChatData.trim();

       //a whitespace character also skips the character after it
       for(int i=0;startOfXML.length()<4 && i<tmpChatData.length();i++)
       {
           if(tmpChatData.charAt(i)==' ' || tmpChatData.charAt(i)=='\n')
           {
                i++;
                continue;
           }

           startOfXML+=tmpChatData.charAt(i);
       }
       startOfXML=startOfXML.toLowerCase();
    }

    public boolean isQuestionAnswerPair()
    {
        //a question/answer pair starts with "<qa>"
    
        if(startOfXML.equals("<qa>"))
        {
            // Newlines become spaces before the later XML parse, and startOfXML is cleared so a
            // repeated check returns false until prepareStartofXML runs again.
            chatData=chatData.replace('\n',' ');
            startOfXML="";
            return true;
        }

        return false;
    }

    public boolean isExpertTagsPair()
    {
        //an expert/tags pair starts with "<et>"

        if(startOfXML.equals("<et>"))
        {
            chatData=chatData.replace('\n',' ');
            startOfXML="";
            return true;
        }

        return false;
    }

    public void setTags()
    {
        DOMParser parser=new DOMParser();
        try
        {
            // Rejects any DOCTYPE declaration, so a message carrying one fails with a SAXException
            // and the method returns early.
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            InputSource is=new InputSource(new StringReader(getChatData()));
            parser.parse(is);
            System.out.println("get chat data :: "+ getChatData());
        }
        catch(SAXException ex)
        {
            System.err.println("SAXException :: "+ex.getMessage());
            return ;
        }
        catch(IOException ex)
        {
            System.err.println("IOException :: "+ex.getMessage());
            return ;
        }
        
        Document doc = parser.getDocument();
        Element element=doc.getDocumentElement();
        NodeList nl=element.getChildNodes();
        int size=nl.getLength();
        Node nd=null;
        // Cleared only after a successful parse, so on a parse error the previous message's tags
        // remain.
        tags.clear();

        for(int i=0;i<size;i++)
        {
            nd=nl.item(i);
            if(nd.getNodeType()!=Node.ELEMENT_NODE)
                continue;
            // Takes the value of the first child of each element under the root; e.g.
            // "<et><t>java</t><t>xml</t></et>" yields [java, xml].
            tags.add(nd.getFirstChild().getNodeValue());
        }
    }

    public void setQuestionAndAnswer()
    {
        DOMParser parser=new DOMParser();

          try
        {
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            InputSource is=new InputSource(new StringReader(getChatData()));
            parser.parse(is);
            System.out.println("get chat data :: "+ getChatData());
        }
        catch(SAXException ex)
        {
            ex.printStackTrace();
            System.out.println("Not a valid XML");
            return ;
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            Logger.getLogger("No string");
            return ;
        }

        Document doc = parser.getDocument();

        Element element=doc.getDocumentElement();

        // The question comes from attribute q of the root's first child element and the answer
        // from attribute a of its last; e.g. "<qa><i q='Why?'/><i a='Because'/></qa>". On a parse
        // failure both keep their previous values.
        NamedNodeMap qAttr=((ElementTraversal)element).getFirstElementChild().getAttributes();
        NamedNodeMap aAttr=((ElementTraversal)element).getLastElementChild().getAttributes();

        question=qAttr.getNamedItem("q").getNodeValue();

        answer=aAttr.getNamedItem("a").getNodeValue();
        
    }

    public String getQuestion()
    {
        return question;
    }

    public String getAnswer()
    {
        return answer;
    }

}
