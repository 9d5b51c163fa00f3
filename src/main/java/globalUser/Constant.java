/*
 * Holds the Jabber server address, port, shared password and login, plus a list of common words,
 * as mutable static fields.
 */
package globalUser;

/**
 * GlobalUsern'ın kullanacağı sabit değişkenler.
 * Bunlar default olarak 127.0.0.1 ve 5222 portudur.
 */

public class Constant
{
   public static String jabberServerHost="127.0.0.1";
   public static int jabberServerClientPort=5222;
   public static String globalPassword="JABBER_PASSWORD";
   /**
    * Built once at class load, so changing jabberServerHost later leaves this value unchanged.
    */
   public static String globalUser="globaluser@"+jabberServerHost;
   public static String redundantWords[] = { "the","what","how","am", "is", "are", "of","i","you","was","were", "have", "has",
              "a", "an", "when", "where", "why", "who", "whose","we","does","do","not","he","she","it","they","do","on","I","in"};

}
