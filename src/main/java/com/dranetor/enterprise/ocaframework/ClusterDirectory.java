/*
 * Lists the management servers of a cluster by asking a server that is already in the handler's
 * cache, so that cache must be filled first, for example from BootstrapDirectory. The first cached
 * entry's IOR is turned into an OSCAFactory, which opens an InfoStore with the caller's uri. Its
 * query rows become one bag each. Only an empty cache gives NotFoundInDirectory; failures of the
 * remote calls are wrapped in a plain OCAFrameworkException.
 */
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryHelper;
import com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failure;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStoreHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

import java.util.Iterator;

/**
 * Finds the management servers of the cluster of the spec's APS, which the handler already holds: asks that
 * server's InfoStore for its server objects, with their cluster name.
 */
class ClusterDirectory implements IDirectory
{
   /**
    * The handler whose cache supplies the server to ask.
    */
   private final IServerHandler m_handler;

   ClusterDirectory(IServerHandler handler)
   {
      m_handler = handler;
   }

   public IPropertyBag[] find(ServerSpec spec, String uri, String queryIDs, int flags) throws OCAFrameworkException
   {
      // false takes entries in any state, not only those marked valid.
      Iterator servers = m_handler.queryServer(spec, false).iterator();
      if (!servers.hasNext())
         throw new OCAFrameworkException.NotFoundInDirectory(spec.toString(), null);
      // Only the first cached entry is asked.
      String ior = ((IPropertyBag)servers.next()).getString(PropertyIDs.SI_SERVER_IOR);
      ORB orb = ServiceMgrFactory.getServiceMgr().getORB();
      try
      {
         // SI_CLUSTER_NAME is appended so that every bag carries its cluster, which
         // PersistedClustersInfo groups by. "SI_SERVER_NAME" gives "SELECT SI_SERVER_NAME,
         // SI_CLUSTER_NAME FROM ..."; null selects every field.
         property[][] rows = InfoStoreHelper.narrow(OSCAFactoryHelper.narrow(orb.string_to_object(ior))
            .newService(ServiceNames.OCA_I_IINFO_STORE, uri)).query("SELECT " + (queryIDs == null ? "*" : queryIDs + ", SI_CLUSTER_NAME")
               + " FROM CI_SYSTEMOBJECTS WHERE SI_PARENTID=16 AND SI_SERVER_KIND='aps'", new IntHolder());
         // One bag per row, in the order the rows came.
         IPropertyBag[] bags = new IPropertyBag[rows.length];
         for (int i = 0; i < rows.length; i++)
            bags[i] = PropertySeqConverter.toBag(rows[i]);
         return bags;
      }
      catch (connection_failure | oca_abuse | SystemException e)
      {
         throw new OCAFrameworkException("cluster of " + spec.getAPS() + " not found", e);
      }
   }
}
