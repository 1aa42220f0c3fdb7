package com.dranetor.enterprise.ocaframework;

import java.lang.reflect.Method;

/**
 * Looks up the methods that proxies forward, once, when the proxy class loads.
 */
public class ProxyHelper
{
   /**
    * The public method of the class, inherited ones included; null types mean no parameters.
    */
   public static Method method(Class<?> c, String name, Class<?>[] types)
   {
      try
      {
         return c.getMethod(name, types == null ? new Class<?>[0] : types);
      }
      catch (NoSuchMethodException e)
      {
         throw new IllegalStateException(c.getName() + "." + name, e);
      }
   }
}
