/*
 * Connects to a report server's blocking report source repository service through the service
 * manager and wraps it in a repository proxy whose calls go through a Handler. After each call,
 * the Handler replaces any report source returned in a holder argument with a proxy over a new
 * Handler. So the sources the repository hands out are called the same way, reflectively, with
 * their exceptions unwrapped. Stubs are narrowed from CORBA objects and freed on release.
 */
package com.dranetor.sdk.occa.managedreports.ps.internal;

import com.dranetor.enterprise.ocaframework.AbstractStubHelper;
import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.IProxyHandler;
import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.enterprise.ocaframework.ServiceNames;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceRepositoryHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceRepositoryOperations;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Makes the client of a report server's "BlockingReportSourceRepository" service: the managed service behind
 * a repository proxy, and each blocking report source that the repository hands out behind a report-source
 * proxy.
 */
public class ReportSourceRepositoryFactory
{
    private static final ReportSourceRepositoryFactory s_factory = new ReportSourceRepositoryFactory();

    /**
     * Narrows the service's CORBA object to the repository stub; release frees a stub through its
     * own free().
     */
    private static final IManagedService.IHelperFactory s_helperFactory = new IManagedService.IHelperFactory()
    {
        public IManagedService.IStubHelper makeHelper()
        {
            return new AbstractStubHelper()
            {
                public Object narrow( org.omg.CORBA.Object object )
                {
                    return BlockingReportSourceRepositoryHelper.narrow( object );
                }

                public void release( Object stub )
                {
                    ( (BlockingReportSourceRepositoryOperations) stub ).free();
                }
            };
        }
    };

    public static ReportSourceRepositoryFactory getFactory()
    {
        return s_factory;
    }

    /**
     * The repository of the server svr in the session's cluster.
     */
    public BlockingReportSourceRepositoryOperations makeOCCA( String svr, ISecuritySession session ) throws SDKException
    {
        try
        {
            // The ServerSpec names the server svr and takes the APS and cluster names from the
            // session, which also supplies the user URI and logon token.
            IManagedService service = ServiceMgrFactory.getServiceMgr().getManagedService( "NO_ID",
                    ServiceNames.OCA_CR_IBLOCKING_REPORT_SOURCE_REPOSITORY,
                    new ServerSpec( svr, "aps", session.getAPSName(), session.getClusterName() ),
                    session.getUserURI(), session.getLogonToken(), s_helperFactory );
            // Every call on the returned proxy goes through a Handler over the managed service.
            return new _BlockingReportSourceRepositoryProxy( new Handler( service ) );
        }
        catch ( OCAFrameworkException e )
        {
            // Lookup failures surface as SDKException.
            throw SDKException.map( e );
        }
    }

    /**
     * Calls the target: a handler, or else the object itself. A blocking report source that the call puts
     * into a holder is put behind a report-source proxy of its own.
     */
    private static final class Handler implements IProxyHandler
    {
        private final Object m_target;

        Handler( Object target )
        {
            m_target = target;
        }

        public Object invoke( Method method, Object[] args, Map context ) throws Exception
        {
            Object result;
            // A handler target gets the call along with its context; any other target is called
            // reflectively, where the context is not used.
            if ( m_target instanceof IProxyHandler )
            {
                result = ( (IProxyHandler) m_target ).invoke( method, args, context );
            }
            else
            {
                try
                {
                    result = method.invoke( m_target, args );
                }
                catch ( InvocationTargetException e )
                {
                    // Unwrapping rethrows the target's own exception or error, so callers do not
                    // see InvocationTargetException.
                    Throwable t = e.getTargetException();
                    if ( t instanceof Exception )
                        throw (Exception) t;
                    throw (Error) t;
                }
            }
            // Runs after the call, so it sees the holders the call filled. Each non-null holder
            // value is replaced by a proxy over a Handler that calls the raw source reflectively.
            // A null args array skips the loop.
            for ( int i = 0; args != null && i < args.length; i++ )
            {
                if ( args[i] instanceof BlockingReportSourceHolder && ( (BlockingReportSourceHolder) args[i] ).value != null )
                {
                    BlockingReportSourceHolder holder = (BlockingReportSourceHolder) args[i];
                    holder.value = new _BlockingReportSourceProxy( new Handler( holder.value ) );
                }
            }
            // The return value is handed back as is; only holder values are wrapped in proxies.
            return result;
        }
    }
}
