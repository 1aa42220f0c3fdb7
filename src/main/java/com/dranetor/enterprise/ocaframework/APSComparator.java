package com.dranetor.enterprise.ocaframework;

import java.util.Comparator;

/**
 * Compares management-server names ("host:port") ignoring case; a name without a port has the default one.
 */
class APSComparator implements Comparator
{
   public int compare(Object a, Object b)
   {
      return withPort(String.valueOf(a)).compareToIgnoreCase(withPort(String.valueOf(b)));
   }

   static String withPort(String aps)
   {
      return APSServerHandler.findPortIndex(aps) < 0 ? aps + APSServerHandler.DEFAULT_PORT_SUFFIX : aps;
   }
}
