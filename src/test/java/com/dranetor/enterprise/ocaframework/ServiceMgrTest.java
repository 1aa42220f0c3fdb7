/*
 * Runs the service manager against a ManagementServer started in this JVM, with a dead member
 * filed into its cluster at start-up. The manager and its APSServerHandler are static and shared
 * by every test, so members and merges added by one test stay visible to the others. Cluster files
 * persist under a temporary directory set through ocaframework.clusters.dir before the server
 * starts, and stop puts the earlier value back.
 */
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStore;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import org.omg.CORBA.COMM_FAILURE;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ManagementServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The service manager against the management-server stand-in started in this JVM: cluster discovery and the
 * look-ups of APSServerHandler, and managed services.
 */
class ServiceMgrTest
{
   @TempDir
   static Path s_dir;
   static String s_persistDir = System.getProperty("ocaframework.clusters.dir");
   static ManagementServer s_server;
   static String s_aps;
   static ServiceMgr s_mgr = ServiceMgrFactory.getServiceMgr();
   static APSServerHandler s_handler = s_mgr.getAPSServerHandler();
   /**
    * Narrows whatever object the manager fetched to an InfoStore stub; release does nothing.
    */
   static IManagedService.IHelperFactory s_infoStore = () -> new AbstractStubHelper()
   {
      public Object narrow(org.omg.CORBA.Object object) { return InfoStoreHelper.narrow(object); }
      public void release(Object stub) {}
   };
   /**
    * The InfoStore call the managed-service tests invoke; a session folder id above zero shows the
    * call reached the server.
    */
   static Method s_sessionFolder = ProxyHelper.method(InfoStoreOperations.class, "getSessionFolderID", null);

   @BeforeAll
   static void start() throws Exception
   {
      System.setProperty("ocaframework.clusters.dir", s_dir.toString());
      s_server = ManagementServer.start(0);
      s_aps = s_server.getName();
      // Filed before the manager first reaches the server on the next line.
      addMember("127.0.0.1:1");
      s_mgr.getUnmanagedService("Pinger", new ServerSpec("", "aps", s_aps), "");
   }

   @AfterAll
   static void stop()
   {
      System.setProperty("ocaframework.clusters.dir", s_persistDir);
   }

   /** Files a dead member of the stand-in's cluster, through its InfoStore service. */
   static void addMember(String name) throws Exception
   {
      // A corbaloc URL reaches the server's OSCAFactory directly, and a fresh InfoStore service
      // from it commits the bag.
      InfoStore store = InfoStoreHelper.narrow(OSCAFactoryHelper.narrow(s_mgr.getORB().string_to_object(
         "corbaloc:iiop:1.2@" + s_aps + "/OSCAFactory")).newService("InfoStore", ""));
      SDKPropertyBag bag = new SDKPropertyBag();
      bag.setProperty("SI_KIND", "Server");
      bag.setProperty("SI_PARENTID", 16);
      bag.setProperty("SI_SERVER_KIND", "aps");
      bag.setProperty("SI_SERVER_NAME", name);
      // SI_SERVER_IS_ALIVE 0 marks the member dead, and the cluster name @ plus the APS ties it to
      // the server's cluster.
      bag.setProperty("SI_SERVER_IS_ALIVE", 0);
      bag.setProperty("SI_CLUSTER_NAME", "@" + s_aps);
      store.commit(new property[][]{PropertySeqConverter.toSeq(bag)}, true, "");
   }

   @Test
   void discoversTheClusterAndSkipsDeadMembers()
   {
      assertTrue(s_handler.queryCluster(s_aps, true).contains(s_aps));
      assertFalse(s_handler.queryCluster(s_aps, true).contains("127.0.0.1:1"));
      assertTrue(s_handler.queryCluster(s_aps, false).contains("127.0.0.1:1"));
      // Membership is saved both under the cluster name with its @ and under a member's name.
      assertTrue(new PersistedClustersInfo().getPersistedClusterMembers("@" + s_aps).contains(s_aps));
      assertTrue(new PersistedClustersInfo().getPersistedClusterMembers(s_aps).contains("127.0.0.1:1"));
   }

   @Test
   void looksServersUp() throws Exception
   {
      ServerSpec spec = new ServerSpec("", "aps", s_aps);
      Set valid = s_handler.queryServer(spec, true);
      assertFalse(valid.isEmpty());
      // Asking by cluster name in the fourth field yields as many live servers as asking by the
      // APS.
      assertEquals(valid.size(), s_handler.queryCluster(new ServerSpec("", "aps", "", "@" + s_aps), true).size());
      assertTrue(s_handler.queryCluster(new ServerSpec("x", "aps", "", ""), true).isEmpty());
      Iterator servers = s_handler.serversIterator(spec, "", null);
      IPropertyBag bag = (IPropertyBag)servers.next();
      assertNotNull(bag.getString(PropertyIDs.SI_SERVER_IOR));
      ServerSpec filled = new ServerSpec("", "", "");
      s_handler.fillServerSpec(bag, filled);
      assertEquals(s_aps, filled.getAPS());
      assertEquals("@" + s_aps, filled.getCluster());
      assertEquals("aps", filled.getKind());
      assertTrue(s_handler.queryServer(new ServerSpec("", "aps", "localhost:" + s_server.getPort()), true).size() > 0);
   }

   @Test
   void pingers()
   {
      assertNotNull(s_handler.getPingerIOR(s_aps));
      assertTrue(s_handler.getActivePingerIORs(s_aps).containsKey(s_aps));
      assertFalse(s_handler.getActivePingerIORs(s_aps).containsKey("127.0.0.1:1"));
   }

   @Test
   void refreshSeesNewMembers() throws Exception
   {
      addMember("127.0.0.1:2");
      addMember("[::1]:7");
      s_handler.refreshClusterInfo(new ClusterDirectory(s_handler));
      assertTrue(s_handler.queryCluster(s_aps, false).contains("127.0.0.1:2"));
      // another spelling of an IPv6 member is found under the bracketed address that the cache holds
      assertFalse(s_handler.queryServer(new ServerSpec("", "aps", "[0::1]:7"), false).isEmpty());
      assertTrue(s_handler.queryCluster(s_aps, true).contains(s_aps));
   }

   @Test
   void mergesOnlyUnknownServers()
   {
      SDKPropertyBag bag = new SDKPropertyBag();
      bag.setProperty(IServerHandler.APS_NAME, "127.0.0.1:3");
      bag.setProperty(IServerHandler.SERVER_NAME, "127.0.0.1:3");
      bag.setProperty(PropertyIDs.SI_CLUSTER_NAME, "@" + s_aps);
      Set servers = Collections.singleton(bag);
      // needsMerge is true while a bag names a server the handler does not know, and false once
      // merge has added it.
      assertTrue(s_handler.needsMerge(servers));
      s_handler.merge(servers);
      assertFalse(s_handler.needsMerge(servers));
      assertTrue(s_handler.queryCluster(s_aps, false).contains("127.0.0.1:3"));
   }

   @Test
   void findsThePort()
   {
      // The port index is that of the colon after the host: 4 in host:6400, and 9 in
      // [fe80::1]:6400, the colon after the bracket; a bracketed address with no port and a bare
      // IPv6 address both give -1, as their colons are not taken for a port.
      assertEquals(4, APSServerHandler.findPortIndex("host:6400"));
      assertEquals(9, APSServerHandler.findPortIndex("[fe80::1]:6400"));
      assertEquals(-1, APSServerHandler.findPortIndex("[fe80::1]"));
      assertEquals(-1, APSServerHandler.findPortIndex("fe80::1"));
   }

   @Test
   void managedServices() throws Exception
   {
      ServerSpec spec = new ServerSpec("", "aps", s_aps);
      IManagedService store = s_mgr.getManagedService("NO_ID", "InfoStore", spec, "", "", s_infoStore);
      assertTrue((Integer)store.invoke(s_sessionFolder, null, IProxyHandler.NO_CONTEXT) > 0);
      // An unknown service name, or an APS with nothing listening, fails with
      // OCAFrameworkException.
      assertThrows(OCAFrameworkException.class, () -> s_mgr.getManagedService("NO_ID", "NoSuchService", spec, "", "", s_infoStore));
      assertThrows(OCAFrameworkException.class, () -> s_mgr.getUnmanagedService("Pinger", new ServerSpec("", "aps", "127.0.0.1:4"), ""));
   }

   @Test
   void aDeadMemberGivesWayToTheLiveOnesOfItsCluster() throws Exception
   {
      // Asked for the dead member, the manager still returns a Pinger, taken from a live member of
      // the same cluster.
      assertNotNull(s_mgr.getUnmanagedService("Pinger", new ServerSpec("", "aps", "127.0.0.1:1"), ""));
   }

   /** The server runs first in a process of its own, stops, and starts again on its port in this JVM. */
   @Test
   void aServiceAgainAfterItsServerRestarts() throws Exception
   {
      // The port is picked up front so the second server can take over the same address the
      // managed service already holds.
      int port = ManagementServer.freePort();
      Process first = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
         System.getProperty("java.class.path"), "standin.ManagementServer", String.valueOf(port))
         .redirectError(ProcessBuilder.Redirect.INHERIT).start();
      try
      {
         // Blocks until the child prints its first line, taken as the sign that it is serving.
         new BufferedReader(new InputStreamReader(first.getInputStream())).readLine();
         IManagedService store = s_mgr.getManagedService("NO_ID", "InfoStore", new ServerSpec("", "aps", "127.0.0.1:" + port),
                                                         "", "", s_infoStore);
         // This call goes to the first process; killing it next leaves the service pointing at a
         // dead server.
         store.invoke(s_sessionFolder, null, IProxyHandler.NO_CONTEXT);
         first.destroy();
         first.waitFor();
         ManagementServer.start(port);
         // The same handle answers again, so the managed service reconnected to the restarted
         // server on its own.
         assertTrue((Integer)store.invoke(s_sessionFolder, null, IProxyHandler.NO_CONTEXT) > 0);
      }
      finally
      {
         first.destroy();
      }
   }

   @Test
   void retriesOnceOnARecoverableError() throws Exception
   {
      int[] calls = {0};
      IManagedService.IHelperFactory factory = () -> new AbstractStubHelper()
      {
         public org.omg.CORBA.Object getService(String service, ServerSpec spec, String uri, String token) { return null; }
         public Object narrow(org.omg.CORBA.Object object)
         {
            // Even-numbered calls throw: call 0 fails with COMM_FAILURE, the retry as call 1
            // returns ok, and the next invoke's call 2 fails again.
            return (Callable<Object>)() -> { if (calls[0]++ % 2 == 0) throw new COMM_FAILURE(); return "ok"; };
         }
         public void release(Object stub) {}
      };
      Method call = ProxyHelper.method(Callable.class, "call", null);
      IManagedService service = s_mgr.getManagedService("NO_ID", "any", new ServerSpec("", "aps", s_aps), "", "", factory);
      assertEquals("ok", service.invoke(call, null, IProxyHandler.NO_CONTEXT));
      // SERVICE_NO_RETRIES set to true in the context stops the retry, so call 2's COMM_FAILURE
      // reaches the caller.
      assertThrows(COMM_FAILURE.class, () -> service.invoke(call, null, Collections.singletonMap("SERVICE_NO_RETRIES", Boolean.TRUE)));
   }

   @Test
   void buildsFromPersistedMembers() throws Exception
   {
      // Fresh handlers with a bootstrap directory rebuild the cluster from the persisted member
      // lists: by the @ cluster name, and by the dead member's name, which still leads to the live
      // APS.
      APSServerHandler byCluster = new APSServerHandler();
      byCluster.setBootstrapDirectory(new BootstrapDirectory());
      byCluster.buildClusterInfo(new ServerSpec("", "aps", "", "@" + s_aps), "", new ClusterDirectory(byCluster));
      assertTrue(byCluster.queryCluster(s_aps, true).contains(s_aps));
      APSServerHandler byDeadMember = new APSServerHandler();
      byDeadMember.setBootstrapDirectory(new BootstrapDirectory());
      byDeadMember.buildClusterInfo(new ServerSpec("", "aps", "127.0.0.1:1"), "", new ClusterDirectory(byDeadMember));
      assertTrue(byDeadMember.queryCluster(s_aps, true).contains(s_aps));
   }
}
