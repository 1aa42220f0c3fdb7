package com.dranetor.enterprise.ocaframework;

/**
 * Gives the one service manager of this process.
 */
public class ServiceMgrFactory
{
   private static final ServiceMgr s_serviceMgr = new ServiceMgr();

   public static ServiceMgr getServiceMgr()
   {
      return s_serviceMgr;
   }
}
