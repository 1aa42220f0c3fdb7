package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Iterator;
import java.util.Set;

/**
 * Goes over the valid servers that a handler holds for a spec, as they are when it starts; when the spec's own
 * server has none, over the valid members of its cluster.
 */
class ServersIterator implements Iterator
{
   private final Iterator m_servers;

   ServersIterator(ServerSpec spec, IServerHandler handler)
   {
      Set servers = handler.queryServer(spec, true);
      if (servers.isEmpty())
         for (Iterator own = handler.queryServer(spec, false).iterator(); servers.isEmpty() && own.hasNext();)
            servers = handler.queryCluster(new ServerSpec("", "aps", "",
                                                          ((IPropertyBag)own.next()).getString(PropertyIDs.SI_CLUSTER_NAME)), true);
      m_servers = servers.iterator();
   }

   public boolean hasNext()
   {
      return m_servers.hasNext();
   }

   public Object next()
   {
      return m_servers.next();
   }
}
