package com.dranetor.enterprise.ocaframework;

import java.util.Iterator;

/**
 * Goes over the valid servers that a handler holds for a spec, as they are when it starts.
 */
class ServersIterator implements Iterator
{
   private final Iterator m_servers;

   ServersIterator(ServerSpec spec, IServerHandler handler)
   {
      m_servers = handler.queryServer(spec, true).iterator();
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
