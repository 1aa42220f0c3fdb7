/*
 * Reads and writes the properties file on every call, with no copy in memory; the synchronized
 * methods serialize access through one instance. A lookup matches a cluster name exactly first,
 * then searches the member lists for a name equal under APSComparator. An update groups the
 * handler's cached bags by cluster and writes them over the stored ones, leaving clusters that the
 * handler lacks as they were.
 */
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The members of each known cluster, kept between runs in the file "clusters.properties" (cluster name =
 * member names, comma-separated) under the folder that the system property "ocaframework.clusters.dir" names
 * (by default the temporary folder).
 */
class PersistedClustersInfo
{
   private static final ILogger LOG = LoggerManager.getLogger("com.dranetor.enterprise.ocaframework.PersistedClustersInfo");

   /**
    * The members of a cluster, or of the cluster of a member; empty when neither is known.
    */
   synchronized Set getPersistedClusterMembers(String clusterOrAps)
   {
      Properties clusters = load();
      // The first try takes the argument as a cluster name, matched exactly and case-sensitively.
      String members = clusters.getProperty(clusterOrAps);
      APSComparator comparator = new APSComparator();
      // Stops at the first list with a matching member. Given "c1=a:6400,b:6400", looking up
      // "B:6400" matches b:6400 ignoring case and returns {a:6400, b:6400}.
      for (Iterator it = clusters.values().iterator(); members == null && it.hasNext();)
      {
         String list = (String)it.next();
         for (String member : list.split(","))
            if (comparator.compare(member, clusterOrAps) == 0)
               members = list;
      }
      // A new set on each call, in the file's order, so the caller may change it.
      return members == null ? new LinkedHashSet() : new LinkedHashSet(Arrays.asList(members.split(",")));
   }

   /**
    * Writes the clusters that the handler holds, bootstrap entries aside.
    */
   synchronized void updatePersistedClustersInfo(AbstractServerHandler handler)
   {
      Properties clusters = load();
      Properties current = new Properties();
      for (Iterator it = handler.getServers().bags().iterator(); it.hasNext();)
      {
         IPropertyBag bag = (IPropertyBag)it.next();
         String cluster = bag.getString(PropertyIDs.SI_CLUSTER_NAME);
         // Entries without a cluster, or in the bootstrap cluster, are not written.
         if (cluster == null || APSServerHandler.BOOTSTRAP_CLUSTER.equals(cluster))
            continue;
         String members = current.getProperty(cluster);
         String aps = bag.getString(IServerHandler.APS_NAME);
         // Two bags of cluster c with APS names x and y give "c=x,y".
         current.setProperty(cluster, members == null ? aps : members + "," + aps);
      }
      // Each cluster in the handler replaces its whole stored list; the others keep theirs.
      clusters.putAll(current);
      // The whole file is rewritten; a write failure is only logged, and the caller sees no error.
      try (OutputStream out = new FileOutputStream(file()))
      {
         clusters.store(out, null);
      }
      catch (IOException e)
      {
         LOG.warn("updatePersistedClustersInfo(): cannot write " + file(), e);
      }
   }

   private static File file()
   {
      // The folder from "ocaframework.clusters.dir", or java.io.tmpdir when it is unset.
      return new File(System.getProperty("ocaframework.clusters.dir", System.getProperty("java.io.tmpdir")),
                      "clusters.properties");
   }

   private static Properties load()
   {
      Properties clusters = new Properties();
      // A missing file gives an empty set of clusters; a read error is logged and whatever was
      // loaded is used.
      if (file().exists())
      {
         try (InputStream in = new FileInputStream(file()))
         {
            clusters.load(in);
         }
         catch (IOException e)
         {
            LOG.warn("getPersistedClusterMembers(): cannot read " + file(), e);
         }
      }
      return clusters;
   }
}
