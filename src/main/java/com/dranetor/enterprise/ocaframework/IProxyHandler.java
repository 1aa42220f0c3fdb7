package com.dranetor.enterprise.ocaframework;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/**
 * Carries out a call that a proxy forwards: the method of the stub, its arguments and the call's context.
 */
public interface IProxyHandler
{
   /**
    * The context of a call that sets nothing.
    */
   Map NO_CONTEXT = Collections.EMPTY_MAP;

   Object invoke(Method method, Object[] args, Map context) throws Exception;
}
