package com.dranetor.enterprise.ocaframework;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.dranetor.celib.properties.CaseInsensComparator;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.celib.properties.QBSet;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactory;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryHelper;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failure;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Allows to manipulate APS server information
 * provides various factory methods to build servers and clusters
 * from BI Platform Server information
 */
class APSServerHandler
   extends AbstractServerHandler
   implements IServerHandler
{
   private final ILogger LOG = LoggerManager.getLogger("com.dranetor.enterprise.ocaframework.ServiceMgr.APSServerHandler");

   private IDirectory m_bootstrapDirectory;   

   /**
    * Property id under which an APS entry keeps the IOR of its pinger.
    */
   private final static Integer PINGER = PropertyIDs.define("PINGER");

   final static String BOOTSTRAP_CLUSTER = "@____BOOTSTRAPCLUSTER";
   
   final static String DEFAULT_PORT_SUFFIX = ":6400"; // default APS port
   
   private PersistedClustersInfo m_persistedClustersInfo = new PersistedClustersInfo();

   private static final APSComparator APS_COMPARATOR = new APSComparator();
   private static final CaseInsensComparator CASE_INSENS_COMPARATOR = new CaseInsensComparator();

   public APSServerHandler()
   {
      // Key ids and comparators are paired by position, so each id must stay at the same index as
      // its comparator.
      super(new Integer[]{PropertyIDs.SI_CLUSTER_NAME, APS_NAME, SERVER_NAME, PropertyIDs.SI_NAME},
            new Comparator[]{CASE_INSENS_COMPARATOR, APS_COMPARATOR, CASE_INSENS_COMPARATOR, CASE_INSENS_COMPARATOR});
      // These are the properties buildAPSInfo reads from the bags returned by the cluster lookup.
      m_queryIDsString = IDHelper.toQueryString(new Integer[]{PropertyIDs.SI_SERVER_NAME, PropertyIDs.SI_SERVER_IS_ALIVE, PropertyIDs.SI_SERVER_IOR});
   }

   /**
    * Get the last port separator, return -1 if cannot find
    */
   static int findPortIndex(String uri)
   {
      // Port rules. "host:6400" gives 4. "[fe80::1]:6400" gives the colon after the ']'.
      // "[fe80::1]" gives -1, and so does a string with no colon at all.
      int lastColon = uri.lastIndexOf(':');
      if (lastColon == -1)
      {
         return -1;
      }
      int lastCloseBrace = uri.lastIndexOf(']');
      if (lastCloseBrace == -1)
      {
         int firstColon = uri.indexOf(':');
         // A '%' or '.' after the first character makes an unbracketed string with several colons
         // still count as having a port, so its last colon is returned. For example,
         // "fe80::1%8:6400" gives the index of the final colon.
         boolean hasPercentOrPeriod = uri.indexOf('%') > 0 || uri.indexOf('.') > 0;
         // Several colons with no '%' or '.' are read as a bare IPv6 address, so "fe80::1" gives
         // -1 rather than treating "1" as a port.
         if (firstColon != lastColon && !hasPercentOrPeriod)
         {
            // several colons and no '%' or '.': a bare IPv6 address without port
            return -1;
         }
         return lastColon; // the last colon separates the port
      }

      if (lastCloseBrace < lastColon)
      {
         return lastColon; // bracketed IPv6 address followed by a port
      }
      return -1;
   }

  public void clearServerInfo(ServerSpec spec) {}

   /**
    * Search APS servers
    */
   public Set queryServer(ServerSpec spec, boolean validOnly)
   {
      Set svrResults = getServerPropertyBag(spec);
      // only select valid servers
      if(validOnly)
        filterServers(svrResults, SERVER_VALID, 0, IServerHandler.VALID);
      return svrResults;
   }

   /**
    * Search APS servers
    */
   protected Set getServerPropertyBag(ServerSpec spec)
   {
      String name = spec.getName();
      String cluster = spec.getCluster();
      String aps = spec.getAPS();

      // first check we have an aps in cache with that name
      QBSet.Query apsQuery = new QBSet.Query();
      // An empty cluster adds no term, so the search spans all clusters.
      if (!"".equalsIgnoreCase(cluster))
         apsQuery.addTerm(PropertyIDs.SI_CLUSTER_NAME, cluster);

      Set svrResults;
      // The name takes precedence over the aps. When both are empty, every entry matching the
      // cluster term is returned.
      if (!name.equals(""))
         svrResults = queryAPSWithName(apsQuery, name);
      else if (!aps.equals(""))
         svrResults = queryAPSWithName(apsQuery, aps);
      else
         svrResults = getServers().query(apsQuery);
      if (LOG.isDebugEnabled())
         LOG.debug("queryServer(): results=" + svrResults);
      return svrResults;
   }

   /**
    * Build internal cache for the cluster referenced by the ServerSpec
    * @param                 spec defines filter criteria for servers
    * @throws OCAFrameworkException
    */
   public void buildServerInfo(ServerSpec spec, String uri, IDirectory directory)
       throws OCAFrameworkException
   {
      buildAPSClusterInfo(spec, directory);
   }

   public Iterator serversIterator(ServerSpec spec, String uri, IDirectory directory)
           throws OCAFrameworkException
   {
      return new ServersIterator(spec, this);
   }

   /**
    * Fill a server spec with information found in a property bag
    */
   public void fillServerSpec(IPropertyBag bag, ServerSpec spec)
   {
     String aps = bag.getString(SERVER_NAME);
     String cluster = bag.getString(PropertyIDs.SI_CLUSTER_NAME);
     spec.setAPS(aps);
     spec.setCluster(cluster);
     // An empty kind defaults to "aps". The name is set only for that kind.
     if ("".equalsIgnoreCase(spec.getKind()))
       spec.setKind("aps");
     if("aps".equalsIgnoreCase(spec.getKind()))
       spec.setName(bag.getString(SERVER_NAME));
   }

   /**
    * Look for the bag info of the members from a cluster
    * @param                         spec defines a filter for the cluster
    */
   public Set queryCluster(ServerSpec spec, boolean validOnly)
   {
      ServerSpec copy = new ServerSpec(spec);      
      // Without a cluster the result is empty. Name and aps are cleared on a copy so that every
      // member matches and the caller's spec is left as it is.
      if (!"".equalsIgnoreCase(spec.getCluster()))
      {
        copy.setName("");
        copy.setAPS("");
        return queryServer(copy, validOnly);
      }
      return Collections.EMPTY_SET;
   }

   /**
    * Returns APSs in the cluster of the APS cms.
    *
    * @param cms The name of an APS.
    */
   public Set<String> queryCluster(String cms, boolean validOnly)
   {
      String clusterName = "";
      PropertyBag apsInfo = getAPS(cms);
      if (apsInfo != null)
         clusterName = apsInfo.getString(PropertyIDs.SI_CLUSTER_NAME);
      HashSet<String> members = new HashSet<>(5);
      // An unknown cms or a blank cluster name gives an empty set.
      if (clusterName != null && clusterName.trim().length() != 0)
      {
         ServerSpec spec = new ServerSpec("", "aps", "", clusterName);
         for (Object bag : queryCluster(spec, validOnly))
            members.add(((IPropertyBag) bag).getString(APS_NAME));
      }
      return members;
   }

   /**
    * Build internal cache for the cluster referenced by the ServerSpec
    * @throws OCAFrameworkException
    */
   public void buildClusterInfo(ServerSpec spec, String uri, IDirectory directory)
       throws OCAFrameworkException
   {
      buildAPSClusterInfo(spec, directory);
   }

   void setBootstrapDirectory(IDirectory bootstrapDirectory)
   {
      m_bootstrapDirectory = bootstrapDirectory;
   }

   /**
    * Look for aps and cluster information in the boot strap directory.
    */
   void buildBootstrapAPSInfo(String aps)
      throws OCAFrameworkException
   {
      ServerSpec spec = new ServerSpec("", "aps", aps);
      IPropertyBag[] found = m_bootstrapDirectory.find(spec, "", null, 0);
      LOG.assertTrue(found.length == 1, "buildBootstrapAPSInfo(): should find one");
      // Removing the earlier bootstrap entry first keeps repeated calls from leaving duplicates.
      clearBootstrapAPSInfo(aps);
      found[0].setProperty(APS_NAME, aps);
      found[0].setProperty(SERVER_NAME, aps);
      // The entry is filed under BOOTSTRAP_CLUSTER and marked alive and valid. The bootstrap spec
      // in buildAPSClusterInfo names this cluster.
      found[0].setProperty(PropertyIDs.SI_CLUSTER_NAME, BOOTSTRAP_CLUSTER);
      found[0].setProperty(PropertyIDs.SI_SERVER_IS_ALIVE, 1);
      found[0].setProperty(SERVER_VALID, VALID);
      addServer(found[0]);
   }

   /**
    * Check if servers have property that matches members of a cluster
    * and which are not in this cache
    */
   boolean needsMerge(Set servers)
   {
      Iterator iter = servers.iterator();
      while(iter.hasNext())
      {
         PropertyBag bag = (PropertyBag)iter.next();
	 // Name and aps are both the APS_NAME, so queryServer tries all the name lookups of
	 // queryAPSWithName. The loop returns true at the first server not in the cache. An empty set
	 // gives false.
	 ServerSpec spec = new ServerSpec(bag.getString(APS_NAME), "aps", bag.getString(APS_NAME),
                                          bag.getString(PropertyIDs.SI_CLUSTER_NAME));
	 Set searchResults = queryServer(spec, false);
	 if(searchResults.size() == 0)
	   return true;
      }
      return false;
   }

   /**
    * Merge a list of received servers into the internal cache
    */
   void merge(Set servers)
   {
      // Strictly speaking, should scan the servers here also
      // and only merge servers which are not in the list.
      // Then we would have to worry about corruption of data
      // So current approch if some new server is seen => assume that
      // the entire list is relevant
      if(needsMerge(servers))
      {
	 Iterator iter = servers.iterator();
	 // All merged bags share one timestamp. Each name's old entries are removed before the new bag
	 // is added.
	 Long now = new Long(System.currentTimeMillis());
	 while(iter.hasNext())
         {
	   IPropertyBag bag = (IPropertyBag)iter.next();
	   bag.setProperty(SERVER_TIMESTAMP, now);
	   clearAPSInfo(bag.getString(APS_NAME));
	   addServer(bag);
         }
      }
   }

   /**
    * Get the IOR of the aps pinger in an APS.
    */
   String getPingerIOR(String aps)
   {
     PropertyBag apsInfo = getAPS(aps);
     if(apsInfo != null)
      return apsInfo.getString(PINGER);
     return null;
   }

   Map<String, String> getActivePingerIORs(String aps)
   {  
     String clusterName = "";
     PropertyBag apsInfo = getAPS(aps);
     if (apsInfo != null)
         clusterName = apsInfo.getString(PropertyIDs.SI_CLUSTER_NAME);
     HashMap<String, String> iors = new HashMap<>();
     if (clusterName != null && clusterName.trim().length() != 0)
     {
        ServerSpec spec = new ServerSpec("", "aps", "", clusterName);
        // Only valid members are included. Each alias of an APS is its own entry, so one server
        // can appear under several keys.
        Set servers = queryServer(spec, true);
        Iterator iter = servers.iterator();
        while(iter.hasNext())
        {
           apsInfo = (PropertyBag)iter.next();
           if (apsInfo != null)
           {
	           iors.put(apsInfo.getString(APS_NAME), apsInfo.getString(PINGER));
            }
        }
        return iors;
     }
     return iors; 
   }

   /**
    * Refresh cluster info to reflect new or removed aps's in the cluster
    */
   public void refreshClusterInfo(IDirectory directory)
   {
     if (LOG.isDebugEnabled())
       LOG.debug("APSServerHandler.refreshClusterInfo(): begin");

     // Makes cluster=>all cms members mapping
     HashMap cluster2CMSs = new HashMap();

     // Members are collected before any refresh. buildClusterInfo rewrites m_servers, so
     // refreshing while iterating the cache would change it mid-iteration.
     Iterator iter = m_servers.bags().iterator();
     while (iter.hasNext())
     {
       PropertyBag server = (PropertyBag)iter.next();

       String clusterName = server.getString(PropertyIDs.SI_CLUSTER_NAME);
       String cmsName = server.getString(APS_NAME);

       ArrayList members = (ArrayList)cluster2CMSs.get(clusterName);
       if (members == null)
       {
         members = new ArrayList();
         cluster2CMSs.put(clusterName, members);
       }

       members.add(cmsName);
     }

     if (LOG.isDebugEnabled())
       LOG.debug("APSServerHandler.refreshClusterInfo(): refreshing " + cluster2CMSs.size() + " clusters");

     // Refresh cluster info for each cluster from one of its members
     Iterator clusterIter = cluster2CMSs.entrySet().iterator();
     while (clusterIter.hasNext())
     {
       Map.Entry entry = (Map.Entry)clusterIter.next();
       String clusterName = (String)entry.getKey();
       ArrayList members = (ArrayList)entry.getValue();
       if (LOG.isDebugEnabled())
         LOG.debug("APSServerHandler.refreshClusterInfo(): refreshing cluster " + clusterName);
       Iterator memberIter = members.iterator();
       while (memberIter.hasNext())
       {
         String cmsName = (String)memberIter.next();

         ServerSpec spec = new ServerSpec("", "aps", cmsName, clusterName);
         try
         {
           if (LOG.isDebugEnabled())
             LOG.debug("APSServerHandler.refreshClusterInfo(): refresh cluster info from cms " + cmsName);
           buildClusterInfo(spec, "osca:iiop://;BYPASSSEC=true", directory);
         }
         catch (OCAFrameworkException e)
         {
           if (LOG.isWarnEnabled())
               LOG.warn("refreshClusterInfo(): exception caugh when building cluster info for spec=" + spec, e);
           continue;
         }
         // The first member that builds successfully refreshes the whole cluster. Members that
         // fail are logged and the next one is tried.
         break;
       }
     }
   }

   /**
    * Access APS with name
    */
   private Set queryAPSWithName(QBSet.Query apsQuery, String name)
   {
      Set svrResults;

      // First try serverName (CMS name)
      apsQuery.addTerm(SERVER_NAME, name);
      // apsQuery is reused and mutated. The caller's cluster term stays, and each step removes its
      // own term before adding the next.
      svrResults = getServers().query(apsQuery);

      // unique names for aps and servers, so we can remove server terms.
      if (svrResults.size() == 0)
      {
         apsQuery.removeTerm(SERVER_NAME);

         // Try
         // 1. SI_NAME, <value>
         // 2. APS_NAME, <host>:<port>
         // 3. APS_NAME, ipaddr:<port>
         apsQuery.addTerm(PropertyIDs.SI_NAME, name);
         svrResults = getServers().query(apsQuery);
         if (svrResults.size() == 0)
         {
            apsQuery.removeTerm(PropertyIDs.SI_NAME);
            apsQuery.addTerm(APS_NAME, name);
            svrResults = getServers().query(apsQuery);

            // Resolve the name and try each of its addresses.
            if (svrResults.size() == 0)
            {
               // A name without a port gets ":6400". For "host:6401" the machine is "host" and the
               // port is ":6401", with the colon kept.
               int index = findPortIndex(name);
               String apsMachineName, apsPort;
               if (index < 0)
               {
                  apsMachineName = name;
                  apsPort = DEFAULT_PORT_SUFFIX;
               }
               else
               {
                  apsMachineName = name.substring(0,index);
                  apsPort = name.substring(index);
               }
               // Resolve hosts name to ip address
               InetAddress[] addresses;
               try
               {
                  addresses = InetAddress.getAllByName(apsMachineName);
               }
               catch (UnknownHostException e)
               {
                  if (LOG.isDebugEnabled())
                     LOG.debug("queryAPSWithName: Unknown host " + e.getMessage(), e);
                  // An unknown host ends the search with the empty result.
                  return svrResults;
               }

               // try each ip address
               for (int i=0; i<addresses.length; i++)
               {
               	InetAddress address = addresses[i];

                  // search with ip address:port
                  apsQuery.removeTerm(APS_NAME);
                  apsQuery.addTerm(APS_NAME, cachedForm(address, apsPort));
                  svrResults = getServers().query(apsQuery);
                  if (svrResults.size() != 0)
                  {
                  	return svrResults;
                  }
                  else if (address.isLoopbackAddress())
                  {
                     // If loopback, try with the local host address
                     try
                     {
                        apsQuery.removeTerm(APS_NAME);
                        // A loopback name can also match an entry stored under this machine's own
                        // address.
                        apsQuery.addTerm(APS_NAME, cachedForm(InetAddress.getLocalHost(), apsPort));
                        svrResults = getServers().query(apsQuery);
                        if (svrResults.size() != 0)
                        {
                           return svrResults;
                        }
                     }
                     catch (UnknownHostException e)
                     {
                        if (LOG.isInfoEnabled())
                           LOG.info("(queryAPSWithName) ", e);
                     }
                  }
               }
            }
         }
      }
      return svrResults;
   }

   /**
    * The address and port as buildAPSInfo caches them, an IPv6 address in brackets.
    */
   private static String cachedForm(InetAddress address, String port)
   {
      return (address instanceof Inet6Address
         ? String.format("[%s]", address.getHostAddress()) : address.getHostAddress()) + port;
   }

   /**
    * Build APS cluster information from the aps of the spec. If no aps is given, the first persisted member of the
    * spec's cluster is used. If the aps is not found in the bootstrap directory, the other persisted members of its
    * cluster are tried.
    *
    * @param spec server information.
    * @throws OCAFrameworkException
    */
   private void buildAPSClusterInfo(ServerSpec spec, IDirectory directory)
       throws OCAFrameworkException
   {
     String aps = spec.getAPS();
     boolean succeed = false;

     // With no aps but a cluster, the first persisted member in the set's iteration order is used.
     // When there are none, the method returns and the cache is unchanged.
     if (aps.trim().length() == 0 && !"".equalsIgnoreCase(spec.getCluster()))
     {
       Set apses = m_persistedClustersInfo.getPersistedClusterMembers(spec.getCluster());
       if (apses.size() <= 0)
       {
         return;
       }

       aps = (String)apses.toArray()[0];
     }

     // Without both directories nothing is built and no exception is thrown.
     if (directory != null && m_bootstrapDirectory != null)
     {
       // Search boot strap directory
       OCAFrameworkException.NotFoundInDirectory originalEx = null;
       {
         try
         {
           buildBootstrapAPSInfo(aps);
           succeed = true;
         }
         catch (OCAFrameworkException.NotFoundInDirectory ex)
         {
           originalEx = ex;

           // Fall back to the other persisted members of the cluster
           Set members = m_persistedClustersInfo.getPersistedClusterMembers(aps);

           if (members == null || members.size() == 0)
           {
             // Nothing to try; succeed stays false.
           }
           else
           {
             for (Iterator memberIter = members.iterator(); memberIter.hasNext();)
             {
               String member = (String)memberIter.next();
               // Skip the aps that has already failed.
               if(APS_COMPARATOR.compare(member, aps) == 0)
                  continue;
               try
               {
                 buildBootstrapAPSInfo(member);
                 succeed = true;
                 // Switching aps makes the cluster lookup and the cleanup below use the member
                 // that was actually registered.
                 aps = member;
                 break;
               }
               catch (OCAFrameworkException.NotFoundInDirectory ex1)
               {
               }
             }
           }
         }
       }

       if (!succeed)
       {
         // The first member's failure is rethrown, not a failure from a fallback member.
         throw originalEx;
       }

       IPropertyBag[] cluster;
       try
       {
         ServerSpec bootStrapSpec = new ServerSpec("", "aps", aps, BOOTSTRAP_CLUSTER);
         cluster = directory.find(bootStrapSpec, "osca:iiop://;BYPASSSEC=true", m_queryIDsString, 0);
       }
       finally
       {
         // The temporary bootstrap entry is removed even when find throws, so it never outlives
         // this call.
         clearBootstrapAPSInfo(aps);
       }

       buildAPSInfo(cluster);

       // Persist the updated cluster membership.
       m_persistedClustersInfo.updatePersistedClustersInfo(this);
     }
   }

   /**
    * Adds aps to the APS cluster information cache.
    */
   private void buildAPSInfo(IPropertyBag[] cluster)
   {
      Set<String> validAPSNames = new HashSet<String>(cluster.length);
      Long time = new Long(System.currentTimeMillis());

      ORB orb = ServiceMgrFactory.getServiceMgr().getORB();

      // setup a SI_SERVER_NAME with its IP address.
      // Add an IPropertyBag entry for each name (for now, a hostname and IP)
      for (int i = 0; i < cluster.length; i++)
      {
         IPropertyBag apsInfo = cluster[i];
         String serverName = apsInfo.getString(PropertyIDs.SI_SERVER_NAME);

         // The SI_SERVER_NAME should never be null, but in case it is.
         if (serverName == null)
         {
            continue;
         }

         // APS server name should contain the port number
         int index = findPortIndex(serverName);
         String apsHostName;
         String portNumber;
         if (index < 0)
         {
            apsHostName = serverName;
            portNumber = DEFAULT_PORT_SUFFIX;
            // SERVER_NAME always carries a port, so "host" becomes "host:6400".
            serverName = serverName + DEFAULT_PORT_SUFFIX;
         }
         else
         {
            apsHostName = serverName.substring(0,index);
            portNumber = serverName.substring(index);
         }
         apsInfo.setProperty(SERVER_TIMESTAMP, time); // any way, the information is fresh at this time.

         if (apsInfo.getInt(PropertyIDs.SI_SERVER_IS_ALIVE) == 1)
         {
           apsInfo.setProperty(SERVER_VALID, VALID);
         }
         else
         {
           // A dead entry is skipped when a valid entry with the same name was already added in
           // this call. Otherwise clearAPSInfo below would remove the live entry and replace it. A
           // dead entry seen before the valid one is overwritten later in the same way.
           if (validAPSNames.contains(serverName))
             continue;
           apsInfo.setProperty(SERVER_VALID, INVALID);
         }

         // Store the server name, with its port, as SERVER_NAME.
         apsInfo.setProperty(SERVER_NAME, serverName);

         // For a valid server, obtain its pinger through the server's OSCAFactory.
         if (isValidServer(apsInfo))
         {
            try
            {
               // To narrow the ior as a OSCAFactory and create a handle for specific service.
               // What we want here is the pinger.
               String ior = apsInfo.getString(PropertyIDs.SI_SERVER_IOR);
               if (LOG.isDebugEnabled())
                  LOG.debug("buildAPSInfo(): ior=" + ior);
               OSCAFactory f = OSCAFactoryHelper.narrow(orb.string_to_object(ior));
               org.omg.CORBA.Object pingstub = f.newService("Pinger",
                     "osca:iiop://;BYPASSSEC=true");
               String pingior = orb.object_to_string(pingstub);
               apsInfo.setProperty(PINGER, pingior);
            }
            catch (connection_failure connection_failure)
            {
               LOG.warn("buildAPSInfo(): aps=" + apsInfo.getString(APS_NAME) +
                        ",ior=" + apsInfo.getString(PropertyIDs.SI_SERVER_IOR), connection_failure);
            }
            catch (SystemException e)
            {
               LOG.warn("buildAPSInfo(): aps=" + apsInfo.getString(APS_NAME) +
                        ",ior=" + apsInfo.getString(PropertyIDs.SI_SERVER_IOR), e);
               apsInfo.setProperty(SERVER_VALID, IServerHandler.INVALID_FAILED);
            }
            // This is reached for every server that entered this branch, including one just marked
            // INVALID_FAILED. Later dead entries with that name are therefore still skipped.
            validAPSNames.add(serverName);
         }

         Set<String> apsNames = new HashSet<String>();
         apsNames.add(serverName);

         // Add every address of the host as another alias for the same APS server.
         // If the host cannot be resolved, retry with its short form name.
         String hostName = apsHostName;
         boolean retried;
         // After an unknown-host failure, the name is cut at its first dot and tried once more.
         // "a.b.c" is retried as "a", and a name without a dot is not retried.
         do
         {
            try
            {
               InetAddress[] allAddresses = InetAddress.getAllByName(hostName);

               for (InetAddress address : allAddresses)
               {
                  if (LOG.isInfoEnabled())
                     LOG.info("(buildAPSInfo) address for host " + hostName + " = " + address);

                  // If its a IPv6 we need to format the address differently. For example, fe80::250:56ff:fec0%8
                  // is not a valid URL so we need to force the correct format. For example, [fe80::250:56ff:fec0%8]:6400

                  String hostAddress = cachedForm(address, portNumber);
                  if (LOG.isDebugEnabled())
                     LOG.debug("(buildAPSInfo): address " + hostAddress);

                  // Add forward lookups into cache...                    
                  apsNames.add(hostAddress);                  
                  // If there is a reverse lookup path, add this (APS using canonical host name)
                  if (hostName.equals(address.getHostAddress()))
                  {
                     apsNames.add(address.getCanonicalHostName() + portNumber);
                  }
               }
               retried = false;
            }
            catch (UnknownHostException e)
            {
               if (LOG.isInfoEnabled())
                  LOG.info("(buildAPSInfo) host not found, try short form name " + hostName, e);
               int dot = hostName.indexOf('.');
               if (dot != -1)
               {
                  hostName = hostName.substring(0,dot);
                  retried = true;
               }
               else
               {
                  retried = false;
               }
            }
         } while (retried);
               
         for (Iterator<String> apsIter = apsNames.iterator(); apsIter.hasNext();)
         {
            String apsName = apsIter.next();
            // Each alias gets its own copy of the bag, so the cache holds one entry per name of
            // the same server.
            IPropertyBag apsInfoBag = apsInfo.copyBag();
            apsInfoBag.setProperty(APS_NAME, apsName);

            if (LOG.isDebugEnabled())
               LOG.debug("(buildAPSInfo): removing aps from cache " + apsName);
            // Existing entries for this alias are dropped in every cluster before the new one is
            // added.
            clearAPSInfo(apsName);

            if (LOG.isDebugEnabled())
               LOG.debug("(buildAPSInfo): adding aps info bag " + apsInfoBag);

            // Add an entry for this name of the server.
            addServer(apsInfoBag);
         }
      }
   }

   /**
    * Remove entries associated with this aps.
    */
   private void clearAPSInfo(String aps)
   {
      // Unlike clearBootstrapAPSInfo, this removes entries with this name in every cluster.
      QBSet.Query apsQuery = new QBSet.Query();
      apsQuery.addTerm(APS_NAME, aps);
      Set svrResults = getServers().query(apsQuery);
      getServers().removeAll(svrResults);
   }

   private void clearBootstrapAPSInfo(String aps)
   {
      QBSet.Query apsQuery = new QBSet.Query();
      apsQuery.addTerm(APS_NAME, aps);
      apsQuery.addTerm(PropertyIDs.SI_CLUSTER_NAME, BOOTSTRAP_CLUSTER);
      Set svrResults = getServers().query(apsQuery);
      getServers().removeAll(svrResults);
   }

   private PropertyBag getAPS(String aps)
   {
      // When several entries match, the first in the result's iteration order is returned.
      Set results = queryServer(new ServerSpec(aps, "aps", aps), false);
      if(results.size() == 0)
        return null;
      return (PropertyBag)results.iterator().next();
   }

   private boolean isValidServer(IPropertyBag serverInfo)
   {
      // A null bag or a missing flag counts as not valid, and so does INVALID_FAILED.
      if(serverInfo != null)
      {
        IProperty prop = serverInfo.getProperty(SERVER_VALID);
        if(prop != null)
          return VALID.equals(prop.getValue());
      }
      return false;
   }

}
