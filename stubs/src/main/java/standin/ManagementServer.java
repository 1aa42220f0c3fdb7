package standin;

import com.dranetor.enterprise.ocaframework.ServiceMgr;
import com.dranetor.enterprise.ocaframework.ServiceNames;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPOA;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failure;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

/**
 * Stand-in for the platform's management server, which cannot be had here. One glassfish ORB on 127.0.0.1 at
 * the given port serves an OSCAFactory under the corbaloc key "OSCAFactory" (and, for unmanaged connections,
 * a document-connection repository under the key "BlockingDocumentConnectionRepository"); its newService answers the
 * services of the table below and refuses any other name with connection_failure. The server keeps an
 * in-memory repository (see Repository), where it is also the one live member of its cluster.
 */
public class ManagementServer extends OSCAFactoryPOA
{
   private static final String HOST = "127.0.0.1";

   /** The services that newService answers: one line per service name. */
   private static final Map<String, Function<ManagementServer, Servant>> SERVICES = new HashMap<>();
   static
   {
      SERVICES.put(ServiceNames.PING_IPINGER, server -> new Pinger());
      SERVICES.put(ServiceNames.OCA_I_IINFO_STORE, server -> new InfoStoreService(server.m_repository));
      SERVICES.put("DTSRequestor", server -> new DTSRequestor());
      SERVICES.put(ServiceNames.OCA_A_AUDITQUERY, server -> new AuditQueryService());
      SERVICES.put(ServiceNames.OCA_CR_IBLOCKING_REPORT_SOURCE_REPOSITORY, server -> new ReportSourceRepositoryService(server.m_poa));
      SERVICES.put(ServiceNames.OCA_RAS21_IBLOCKING_DOCUMENT_CONNECTION_REPOSITORY,
                   server -> new BlockingDocumentConnectionRepository(server.m_poa));
   }

   private final ORB m_orb;
   private final POA m_poa;
   private final int m_port;
   final Repository m_repository = new Repository();

   private ManagementServer(ORB orb, POA poa, int port)
   {
      m_orb = orb;
      m_poa = poa;
      m_port = port;
   }

   /**
    * Starts a management server in this JVM on 127.0.0.1 at the port, or at a free port when it is 0.
    */
   public static ManagementServer start(int port) throws Exception
   {
      if (port == 0)
         port = freePort();
      Properties props = new Properties();
      props.setProperty("com.sun.corba.ee.ORBServerPort", String.valueOf(port));
      props.setProperty("com.sun.corba.ee.POA.ORBPersistentServerPort", String.valueOf(port));
      ORB orb = ServiceMgr.initORB(props);
      POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
      poa.the_POAManager().activate();
      ManagementServer server = new ManagementServer(orb, poa, port);
      org.omg.CORBA.Object factory = poa.servant_to_reference(server);
      ((com.sun.corba.ee.spi.orb.ORB)orb).register_initial_reference("OSCAFactory", factory);
      ((com.sun.corba.ee.spi.orb.ORB)orb).register_initial_reference(ServiceNames.OCA_RAS21_IBLOCKING_DOCUMENT_CONNECTION_REPOSITORY,
         poa.servant_to_reference(new BlockingDocumentConnectionRepository(poa)));
      server.m_repository.addServer(server.getName(), "@" + server.getName(), orb.object_to_string(factory));
      return server;
   }

   /** A port on 127.0.0.1 where nothing listens now. */
   public static int freePort() throws IOException
   {
      try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(HOST)))
      {
         return socket.getLocalPort();
      }
   }

   public int getPort()
   {
      return m_port;
   }

   /** The server's name, "127.0.0.1:port", as its repository lists it. */
   public String getName()
   {
      return HOST + ":" + m_port;
   }

   /** Files the content as a file of the object with the id, for chunked downloads through InfoStore. */
   public void putFile(int id, String name, byte[] content)
   {
      m_repository.putFile(id, name, content);
   }

   public void shutdown()
   {
      m_orb.shutdown(true);
      m_orb.destroy();
   }

   public org.omg.CORBA.Object newService(String name, String uri) throws connection_failure
   {
      Function<ManagementServer, Servant> service = SERVICES.get(name);
      if (service == null)
         throw new connection_failure("no service " + name);
      try
      {
         return m_poa.servant_to_reference(service.apply(this));
      }
      catch (org.omg.CORBA.UserException e)
      {
         throw new connection_failure(e.toString());
      }
   }

   /**
    * Runs a management server on the port of the first argument until the process ends.
    */
   public static void main(String[] args) throws Exception
   {
      ManagementServer server = start(Integer.parseInt(args[0]));
      System.out.println("management server stand-in on " + server.getName());
      server.m_orb.run();
   }
}
