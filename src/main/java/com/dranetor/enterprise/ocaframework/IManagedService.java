package com.dranetor.enterprise.ocaframework;

/**
 * A service that the service manager reached for a caller. Its invoke calls the method on the narrowed stub,
 * and gets the service again once on a recoverable error unless the context maps "SERVICE_NO_RETRIES" to
 * Boolean.TRUE.
 */
public interface IManagedService extends IProxyHandler
{
   interface IHelperFactory
   {
      IStubHelper makeHelper();
   }

   /**
    * What the service manager needs to know about one kind of service.
    */
   interface IStubHelper
   {
      Object narrow(org.omg.CORBA.Object object);

      void release(Object stub);

      boolean isStateful();

      org.omg.CORBA.Object getService(String service, ServerSpec spec, String uri, String token)
         throws OCAFrameworkException;

      boolean isRecoverable(Throwable t);
   }
}
