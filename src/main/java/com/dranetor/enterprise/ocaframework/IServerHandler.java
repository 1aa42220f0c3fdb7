package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Iterator;
import java.util.Set;

/**
 * A cache of the servers of one kind: builds it from directories, and looks servers up in it. Each entry is a
 * property bag.
 */
interface IServerHandler
{
   /** Values of SERVER_VALID. */
   Object VALID = Integer.valueOf(1);
   Object INVALID = Integer.valueOf(0);
   Object INVALID_FAILED = Integer.valueOf(-1);

   /** Properties that the cache adds to an entry: the name it is filed under, its server, its state and age. */
   Integer APS_NAME = PropertyIDs.define("APS_NAME");
   Integer SERVER_NAME = PropertyIDs.define("SERVER_NAME");
   Integer SERVER_VALID = PropertyIDs.define("SERVER_VALID");
   Integer SERVER_TIMESTAMP = PropertyIDs.define("SERVER_TIMESTAMP");

   void clearServerInfo(ServerSpec spec);

   Set queryServer(ServerSpec spec, boolean validOnly);

   void buildServerInfo(ServerSpec spec, String uri, IDirectory directory) throws OCAFrameworkException;

   Iterator serversIterator(ServerSpec spec, String uri, IDirectory directory) throws OCAFrameworkException;

   void fillServerSpec(IPropertyBag bag, ServerSpec spec);

   Set queryCluster(ServerSpec spec, boolean validOnly);

   Set<String> queryCluster(String cms, boolean validOnly);

   void buildClusterInfo(ServerSpec spec, String uri, IDirectory directory) throws OCAFrameworkException;

   void refreshClusterInfo(IDirectory directory);
}
