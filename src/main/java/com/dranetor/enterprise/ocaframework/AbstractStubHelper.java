package com.dranetor.enterprise.ocaframework;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.TRANSIENT;

/**
 * Defaults of a stub helper: a stateless service got from the service manager, retried when the connection to
 * its server failed.
 */
public abstract class AbstractStubHelper implements IManagedService.IStubHelper
{
   public boolean isStateful()
   {
      return false;
   }

   public org.omg.CORBA.Object getService(String service, ServerSpec spec, String uri, String token)
      throws OCAFrameworkException
   {
      return ServiceMgrFactory.getServiceMgr().getUnmanagedService(service, spec, uri);
   }

   public boolean isRecoverable(Throwable t)
   {
      return t instanceof COMM_FAILURE || t instanceof TRANSIENT || t instanceof OBJECT_NOT_EXIST;
   }
}
