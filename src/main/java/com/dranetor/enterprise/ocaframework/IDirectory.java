package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPropertyBag;

/**
 * Finds the servers that a spec names, one bag each.
 */
interface IDirectory
{
   /**
    * @param queryIDs the properties wanted, as a query's field list; null for all
    * @throws OCAFrameworkException.NotFoundInDirectory when the directory has no such server
    */
   IPropertyBag[] find(ServerSpec spec, String uri, String queryIDs, int flags) throws OCAFrameworkException;
}
