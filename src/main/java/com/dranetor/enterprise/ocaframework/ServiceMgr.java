package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryHelper;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failure;
import com.dranetor.proxy.remoteagent.ClientSDKOptions;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The service manager of this process: one ORB, and the cache of management-server clusters that
 * APSServerHandler keeps. A service is asked of the OSCAFactory of a live server of the spec's cluster; the
 * cluster is built from the spec's management server when the cache has no valid server for the spec or its cluster.
 */
public class ServiceMgr
{
   private static final ILogger LOG = LoggerManager.getLogger("com.dranetor.enterprise.ocaframework.ServiceMgr");

   private ORB m_orb;
   private final APSServerHandler m_apsHandler = new APSServerHandler();
   private final IDirectory m_clusterDirectory = new ClusterDirectory(m_apsHandler);

   ServiceMgr()
   {
      m_apsHandler.setBootstrapDirectory(new BootstrapDirectory());
   }

   public synchronized ORB getORB()
   {
      if (m_orb == null)
      {
         Properties props = new Properties();
         // A server that does not answer counts as dead after about 2 s (the ORB's default is a minute).
         props.setProperty("com.sun.corba.ee.transport.ORBTCPConnectTimeouts", "250:2000:100:1000");
         // A reply that does not come within the report client's request timeout ends the call
         // (ManagedService reports it as TIMEOUT).
         ClientSDKOptions.readClientSDKOptions();
         props.setProperty("com.sun.corba.ee.transport.ORBWaitForResponseTimeout",
                           Integer.toString(ClientSDKOptions.m_CORBARequestTimeout));
         m_orb = initORB(props);
      }
      return m_orb;
   }

   /**
    * A new glassfish ORB of the properties, on 127.0.0.1.
    */
   public static ORB initORB(Properties props)
   {
      System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
      props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
      return ORB.init(new String[0], props);
   }

   APSServerHandler getAPSServerHandler()
   {
      return m_apsHandler;
   }

   /**
    * The service, reached now, behind a handler that calls its stub and gets it again on a recoverable error.
    */
   public IManagedService getManagedService(String id, String service, ServerSpec spec, String userURI,
                                            String token, IManagedService.IHelperFactory factory)
      throws OCAFrameworkException
   {
      if (spec == null)
         throw new OCAFrameworkException("no server spec");
      return new ManagedService(service, new ServerSpec(spec), userURI, token, factory.makeHelper());
   }

   /**
    * The service as the OSCAFactory of the first live server of the spec gives it.
    */
   public org.omg.CORBA.Object getUnmanagedService(String service, ServerSpec spec, String uri)
      throws OCAFrameworkException
   {
      List servers = new ArrayList();
      boolean cached;
      synchronized (m_apsHandler)
      {
         Iterator it = m_apsHandler.serversIterator(spec, uri, m_clusterDirectory);
         cached = it.hasNext();
         if (!cached)
         {
            m_apsHandler.buildClusterInfo(spec, uri, m_clusterDirectory);
            it = m_apsHandler.serversIterator(spec, uri, m_clusterDirectory);
         }
         while (it.hasNext())
            servers.add(it.next());
      }
      SystemException failure = null;
      for (Iterator it = servers.iterator(); it.hasNext();)
      {
         IPropertyBag server = (IPropertyBag)it.next();
         String ior = server.getString(PropertyIDs.SI_SERVER_IOR);
         try
         {
            return OSCAFactoryHelper.narrow(getORB().string_to_object(ior)).newService(service, uri);
         }
         catch (connection_failure e)
         {
            throw new OCAFrameworkException("service " + service + " refused: " + e.reason, e);
         }
         catch (SystemException e)
         {
            LOG.warn("getUnmanagedService(): server failed, ior=" + ior, e);
            server.setProperty(IServerHandler.SERVER_VALID, IServerHandler.INVALID_FAILED);
            failure = e;
         }
      }
      // The cached servers failed and are marked so: the next try builds the cluster again (a restarted server)
      // or goes on to the live members that are left.
      if (cached)
         return getUnmanagedService(service, spec, uri);
      throw new OCAFrameworkException("no live server for " + spec, failure);
   }
}
