package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.celib.properties.QBSet;
import com.dranetor.sdk.properties.IProperty;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

/**
 * The cache of a server handler: a set of server bags, queried by the key ids.
 */
abstract class AbstractServerHandler implements IServerHandler
{
   protected QBSet m_servers;

   /** The properties to ask a directory for, as a query's field list. */
   protected String m_queryIDsString;

   protected AbstractServerHandler(Integer[] keyIDs, Comparator[] comparators)
   {
      m_servers = new QBSet(keyIDs, comparators);
   }

   QBSet getServers()
   {
      return m_servers;
   }

   void addServer(IPropertyBag bag)
   {
      m_servers.add(bag);
   }

   /**
    * Keeps in servers the bags whose property propID equals value (op 0, the only one).
    */
   void filterServers(Set servers, Integer propID, int op, Object value)
   {
      for (Iterator it = servers.iterator(); it.hasNext();)
      {
         IProperty p = ((IPropertyBag)it.next()).getProperty(propID);
         Object v = p == null ? null : p.getValue();
         if (op == 0 && !value.equals(v))
            it.remove();
      }
   }
}
