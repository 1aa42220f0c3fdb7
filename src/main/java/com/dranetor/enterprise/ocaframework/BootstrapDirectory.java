/*
 * Resolves one management server without a directory. It builds a corbaloc address from its
 * host:port, adding the default port when none is given, checks that the object exists, and
 * returns one bag with the server name and the factory's stringified IOR. uri, queryIDs and flags
 * are not used.
 */
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

/**
 * Finds a management server by its "host:port": its OSCAFactory, reached under the corbaloc key OSCAFactory.
 */
class BootstrapDirectory implements IDirectory
{
   public IPropertyBag[] find(ServerSpec spec, String uri, String queryIDs, int flags) throws OCAFrameworkException
   {
      String aps = spec.getAPS();
      ORB orb = ServiceMgrFactory.getServiceMgr().getORB();
      try
      {
         // For "host", the address becomes "corbaloc:iiop:1.2@host" plus the default port suffix
         // plus "/OSCAFactory".
         org.omg.CORBA.Object factory = orb.string_to_object("corbaloc:iiop:1.2@" + APSComparator.withPort(aps)
            + "/OSCAFactory");
         // string_to_object alone does not reach the server; _non_existent does.
         if (factory._non_existent())
            throw new OCAFrameworkException.NotFoundInDirectory(aps, null);
         IPropertyBag bag = new SDKPropertyBag();
         bag.setProperty(PropertyIDs.SI_SERVER_NAME, aps);
         // Stored as a string so that later callers, such as ClusterDirectory, can turn it back
         // into an object.
         bag.setProperty(PropertyIDs.SI_SERVER_IOR, orb.object_to_string(factory));
         return new IPropertyBag[]{bag};
      }
      catch (SystemException e)
      {
         // CORBA system errors are reported as a directory miss, like a missing object.
         throw new OCAFrameworkException.NotFoundInDirectory(aps, e);
      }
   }
}
