/*
 * Keeps a narrowed stub for one service and calls methods on it by reflection. The constructor
 * connects at once, so a service that cannot be got fails construction. When a call throws, a
 * wait-for-response COMM_FAILURE is first recast as TIMEOUT. A recoverable error, while retries
 * are allowed, replaces the stub and repeats the call once; any other error is rethrown unwrapped.
 */
package com.dranetor.enterprise.ocaframework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.TIMEOUT;

/**
 * A service that the service manager reached, with the helper that narrows and judges its errors.
 */
class ManagedService implements IManagedService
{
   /** The minor code of glassfish's COMM_FAILURE when no reply came within the ORB's wait-for-response time. */
   private static final int WAIT_FOR_RESPONSE_TIMEOUT_MINOR = 1330446355;

   private final String m_service;
   private final ServerSpec m_spec;
   private final String m_uri;
   private final String m_token;
   private final IStubHelper m_helper;
   /**
    * Not final: connect() replaces it when a call is retried.
    */
   private Object m_stub;

   ManagedService(String service, ServerSpec spec, String uri, String token, IStubHelper helper)
      throws OCAFrameworkException
   {
      m_service = service;
      m_spec = spec;
      m_uri = uri;
      m_token = token;
      m_helper = helper;
      connect();
   }

   private void connect() throws OCAFrameworkException
   {
      m_stub = m_helper.narrow(m_helper.getService(m_service, m_spec, m_uri, m_token));
   }

   public Object invoke(Method method, Object[] args, Map context) throws Exception
   {
      // A null context, or any value other than Boolean.TRUE, leaves the single retry allowed.
      boolean retry = context == null || !Boolean.TRUE.equals(context.get("SERVICE_NO_RETRIES"));
      // Runs at most twice, because retry is cleared before reconnecting.
      while (true)
      {
         try
         {
            return method.invoke(m_stub, args);
         }
         catch (InvocationTargetException e)
         {
            Throwable t = e.getTargetException();
            // COMPLETED_MAYBE marks that the request may have run. The helper then judges a
            // TIMEOUT, which AbstractStubHelper.isRecoverable does not list.
            if (t instanceof COMM_FAILURE && ((COMM_FAILURE)t).minor == WAIT_FOR_RESPONSE_TIMEOUT_MINOR)
               t = new TIMEOUT(t.getMessage(), 0, CompletionStatus.COMPLETED_MAYBE);
            if (!retry || !m_helper.isRecoverable(t))
            {
               // The target exception is rethrown as it is, not wrapped in
               // InvocationTargetException.
               if (t instanceof Exception)
                  throw (Exception)t;
               throw (Error)t;
            }
            retry = false;
            // If reconnecting fails, its OCAFrameworkException propagates in place of the call's
            // error.
            connect();
         }
      }
   }
}
