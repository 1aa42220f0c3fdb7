/*
 * Forwards each AuditQOperations call to an IProxyHandler as a reflective Method plus an argument
 * array. Each Method is looked up once on _AuditQStub with exact parameter types. Each call packs
 * its arguments in that same order and passes the current context map along. The StringHolder
 * arguments are passed through as they are, so they work as CORBA out parameters that the invoked
 * call fills.
 */
package com.dranetor.sdk.occa.auditq.internal;

import com.dranetor.enterprise.ocaframework.IProxyHandler;
import com.dranetor.enterprise.ocaframework.ProxyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ.AuditQOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ._AuditQStub;
import org.omg.CORBA.StringHolder;

import java.lang.reflect.Method;
import java.util.Map;

public class _AuditQProxy 
        implements AuditQOperations
{
    /**
     * The Class arrays must match the stub's parameter lists, and the params arrays built below
     * must follow the same order.
     */
    private static final Method NUM_ACTIVE_REPORTS = ProxyHelper.method(_AuditQStub.class, "numActiveReports", new Class[] {java.lang.String.class, java.lang.String.class, StringHolder.class, StringHolder.class}); 
    private static final Method TOP_N_ACTIVE_REPORTS = ProxyHelper.method(_AuditQStub.class, "topNActiveReports", new Class[] {int.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, StringHolder.class, StringHolder.class}); 
    private static final Method TOP_N_REPORTS_CREATED_BY_TYPE = ProxyHelper.method(_AuditQStub.class, "topNReportsCreatedByType", new Class[] {java.lang.String[].class, java.lang.String.class, java.lang.String.class, java.lang.String.class, StringHolder.class, StringHolder.class}); 
    private IProxyHandler m_handler;
    private Map m_context;

    _AuditQProxy(IProxyHandler handler)
    {
        m_handler = handler;
        // NO_CONTEXT is used until setContext supplies a map; AuditQuery uses only this
        // constructor.
        m_context = IProxyHandler.NO_CONTEXT;
    }
    
    _AuditQProxy(IProxyHandler handler, Map context)
    {
        m_handler = handler;
        m_context = context;
    }

    public Map getContext()
    {
        return m_context;
    }
    
    public void setContext(Map context)
    {
        // Every later call through this proxy uses the new map.
        m_context = context;
    }

    public void numActiveReports(java.lang.String startDate, java.lang.String endDate, StringHolder results, StringHolder errString)
    {
        try
        {
            Object[] params = new Object[] {startDate, endDate, results, errString};
            m_handler.invoke(NUM_ACTIVE_REPORTS, params, m_context);
        }
        catch(Exception e)
        {
            // Rethrown by a cast, which keeps these methods within the AuditQOperations signatures
            // that declare no checked exceptions.
            throw (RuntimeException)e;
        }
    }
    
    public void topNActiveReports(int N, java.lang.String startDate, java.lang.String endDate, java.lang.String reportType, StringHolder results, StringHolder errString)
    {
        try
        {
            // Reflective invocation takes object arguments, so the int is boxed.
            Object[] params = new Object[] {new Integer(N), startDate, endDate, reportType, results, errString};
            m_handler.invoke(TOP_N_ACTIVE_REPORTS, params, m_context);
        }
        catch(Exception e)
        {
            throw (RuntimeException)e;
        }
    }
    
    public void topNReportsCreatedByType(java.lang.String[] reports, java.lang.String startDate, java.lang.String endDate, java.lang.String sorting, StringHolder results, StringHolder errString)
    {
        try
        {
            Object[] params = new Object[] {reports, startDate, endDate, sorting, results, errString};
            m_handler.invoke(TOP_N_REPORTS_CREATED_BY_TYPE, params, m_context);
        }
        catch(Exception e)
        {
            throw (RuntimeException)e;
        }
    }
}
