// Service launcher, not part of the library: starts the real Apache Vysper 0.7 XMPP server on
// 127.0.0.1:5222 for domain 127.0.0.1, with in-memory storage, the global user's account and
// in-band registration. args[0] is a JKS keystore, args[1] its password.
import java.io.File;
import java.lang.reflect.Field;

import globalUser.Constant;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

public class XmppServer
{
    public static void main(String[] args) throws Exception
    {
        XMPPServer server = new XMPPServer(Constant.jabberServerHost);
        MemoryStorageProviderRegistry providers = new MemoryStorageProviderRegistry();
        AccountManagement accounts = (AccountManagement) providers.retrieve(AccountManagement.class);
        accounts.addUser(EntityImpl.parse(Constant.globalUser), Constant.globalPassword);
        server.setStorageProviderRegistry(providers);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(Constant.jabberServerClientPort);
        server.addEndpoint(endpoint);
        server.setTLSCertificateInfo(new File(args[0]), args[1]);
        server.start();
        // Vysper hands each stanza to a thread pool, so a client's starttls can be answered before its
        // stream's opening counts as written, and the proceed goes out malformed; handle them in order.
        Field processor = DefaultServerRuntimeContext.class.getDeclaredField("stanzaProcessor");
        processor.setAccessible(true);
        processor.set(server.getServerRuntimeContext(), new ProtocolWorker());
        server.addModule(new InBandRegistrationModule());
    }
}
