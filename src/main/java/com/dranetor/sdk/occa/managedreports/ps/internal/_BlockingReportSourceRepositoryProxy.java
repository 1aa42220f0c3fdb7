/*
 * Presents a report source repository whose calls all go to one IProxyHandler. It covers the
 * repository lookups, the blocking report source lookup and the CORBA object operations. Each
 * method boxes its arguments into an Object array and hands the handler a static Method constant
 * naming the operation, together with this instance's context map, then casts or unboxes the
 * result. Lookups that deliver results through holder arguments return void and depend on the
 * handler filling those holders. Checked oca_abuse is rethrown unchanged, while anything else is
 * cast to RuntimeException.
 */
package com.dranetor.sdk.occa.managedreports.ps.internal;

import com.dranetor.enterprise.ocaframework.IProxyHandler;
import com.dranetor.enterprise.ocaframework.ProxyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceRepositoryOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSource;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSourceHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSourceRepository;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.ReportSourceRepositoryOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.DomainManager;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.Policy;
import org.omg.CORBA.Request;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.portable.IDLEntity;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Proxy that routes every call through an {@link IProxyHandler}.
 */
class _BlockingReportSourceRepositoryProxy
        implements BlockingReportSourceRepositoryOperations, ReportSourceRepository, IDLEntity {

    /**
     * The single target of every call; it is assigned only in the constructors and never replaced
     * afterwards.
     */
    private IProxyHandler m_handler;

    /**
     * Passed with each handler call and read at call time, so replacing it affects only calls made
     * afterwards.
     */
    private Map m_context;

    /**
     * Defaults to IProxyHandler.NO_CONTEXT so a proxy built without a context never hands the
     * handler an unset field.
     */
    _BlockingReportSourceRepositoryProxy(IProxyHandler handler) {
        m_handler = handler;
        m_context = IProxyHandler.NO_CONTEXT;
    }

    _BlockingReportSourceRepositoryProxy(IProxyHandler handler, Map context) {
        m_handler = handler;
        m_context = context;
    }

    public Map getContext() {
        return m_context;
    }

    /**
     * Stores the given map as is, with no copy and no null check; every later call forwards it to
     * the handler.
     */
    public void setContext(Map context) {
        m_context = context;
    }

    /**
     * The int is boxed to an Integer because the argument array holds objects; the handler's
     * result must be a Policy or the cast fails.
     */
    public Policy _get_policy(int policy_type) {
        Object response = null;
        Object[] parms = {new Integer(policy_type)};
        try {
            response = m_handler.invoke(_GET_POLICY_I, parms, m_context);
            return (Policy) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Returns nothing itself; the blocking report source reaches the caller only through the
     * holder's value as the handler sets it.
     */
    public void getBlockingReportSource(String localeInfo, BlockingReportSourceHolder blockingReportSource)
            throws oca_abuse {
        // The holder is placed in the array by reference, which is what lets the handler's write
        // to it show up in the caller's holder.
        Object[] parms = {localeInfo, blockingReportSource};
        try {
            m_handler.invoke(GET_BLOCKING_REPORT_SOURCE_JC, parms, m_context);
            return;
        } catch (oca_abuse e) {
            throw e;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * The handler must return a Boolean; booleanValue unboxes it, and a null response would throw
     * NullPointerException.
     */
    public boolean _is_equivalent(org.omg.CORBA.Object other_object) {
        Object response = null;
        Object[] parms = {other_object};
        try {
            response = m_handler.invoke(_IS_EQUIVALENT_C, parms, m_context);
            return ((Boolean) response).booleanValue();
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public org.omg.CORBA.Object _set_policy_override(
            Policy[] policies, SetOverrideType set_add) {
        Object response = null;
        Object[] parms = {policies, set_add};
        try {
            response = m_handler.invoke(_SET_POLICY_OVERRIDE_CC, parms, m_context);
            return (org.omg.CORBA.Object) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Unlike the two holder-based lookups, it returns its result directly; the id is boxed, so id
     * 7 reaches the handler as Integer 7.
     */
    public ReportSource getOpenReportSource(int reportSourceID) throws oca_abuse {
        Object response = null;
        Object[] parms = {new Integer(reportSourceID)};
        try {
            response = m_handler.invoke(GET_OPEN_REPORT_SOURCE_I, parms, m_context);
            // A null response passes the cast and comes back as null, while a non-ReportSource
            // object throws ClassCastException.
            return (ReportSource) response;
        } catch (oca_abuse e) {
            throw e;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public Request _request(String operation) {
        Object response = null;
        Object[] parms = {operation};
        try {
            response = m_handler.invoke(_REQUEST_J, parms, m_context);
            return (Request) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public org.omg.CORBA.Object _duplicate() {
        Object response = null;
        try {
            response = m_handler.invoke(_DUPLICATE, null, m_context);
            return (org.omg.CORBA.Object) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Delivers two results through holders: the handler can set both the version number and the
     * report source before returning.
     */
    public void getReportSource(String localeInfo, IntHolder version, ReportSourceHolder reportSource)
            throws oca_abuse {
        // Order must match GET_REPORT_SOURCE_JCC's class array, String then IntHolder then
        // ReportSourceHolder, since the handler pairs them by position.
        Object[] parms = {localeInfo, version, reportSource};
        try {
            m_handler.invoke(GET_REPORT_SOURCE_JCC, parms, m_context);
            return;
        } catch (oca_abuse e) {
            throw e;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public Request _create_request(Context ctx, String operation, NVList arg_list, NamedValue result) {
        Object response = null;
        Object[] parms = {ctx, operation, arg_list, result};
        try {
            response = m_handler.invoke(_CREATE_REQUEST, parms, m_context);
            return (Request) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * A null response would fail at booleanValue with NullPointerException, so the handler must
     * answer with a Boolean.
     */
    public boolean _non_existent() {
        Object response = null;
        try {
            response = m_handler.invoke(_NON_EXISTENT, null, m_context);
            return ((Boolean) response).booleanValue();
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public DomainManager[] _get_domain_managers() {
        Object response = null;
        try {
            response = m_handler.invoke(_GET_DOMAIN_MANAGERS, null, m_context);
            return (DomainManager[]) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Forwarded with the FREE constant, which is looked up on ReportSourceRepositoryOperations,
     * and a null argument list.
     */
    public void free() {
        try {
            m_handler.invoke(FREE, null, m_context);
            return;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public boolean _is_a(String repository_id) {
        Object response = null;
        Object[] parms = {repository_id};
        try {
            response = m_handler.invoke(_IS_A_J, parms, m_context);
            return ((Boolean) response).booleanValue();
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Six-argument overload; it differs from the four-argument one only in the Method constant and
     * the longer array handed to the handler.
     */
    public Request _create_request(
            Context ctx, String operation, NVList arg_list, NamedValue result, ExceptionList exclist, ContextList ctxlist) {
        Object response = null;
        Object[] parms = {ctx, operation, arg_list, result, exclist, ctxlist};
        try {
            response = m_handler.invoke(_CREATE_REQUEST_WITH_EXCEPTIONS, parms, m_context);
            return (Request) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Boxes maximum on the way in and unboxes the handler's Integer on the way out; a handler
     * returning another type causes ClassCastException.
     */
    public int _hash(int maximum) {
        Object response = null;
        Object[] parms = {new Integer(maximum)};
        try {
            response = m_handler.invoke(_HASH_I, parms, m_context);
            return ((Integer) response).intValue();
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public org.omg.CORBA.Object _get_interface_def() {
        Object response = null;
        try {
            response = m_handler.invoke(_GET_INTERFACE_DEF, null, m_context);
            return (org.omg.CORBA.Object) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * The handler's return value is ignored because _release returns void.
     */
    public void _release() {
        try {
            m_handler.invoke(_RELEASE, null, m_context);
            return;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Resolved once when the class loads; static initialization finishes before any constructor
     * runs, so these constants are set before first use even though they are declared last.
     */
    private static final Method _CREATE_REQUEST_WITH_EXCEPTIONS =
            ProxyHelper.method(
                    org.omg.CORBA.Object.class,
                    "_create_request",
                    new Class[]{Context.class, String.class, NVList.class, NamedValue.class, ExceptionList.class, ContextList.class});

    private static final Method _CREATE_REQUEST =
            ProxyHelper.method(
                    org.omg.CORBA.Object.class,
                    "_create_request",
                    new Class[]{Context.class, String.class, NVList.class, NamedValue.class});

    private static final Method _DUPLICATE =
            ProxyHelper.method(org.omg.CORBA.Object.class, "_duplicate", null);

    private static final Method _GET_DOMAIN_MANAGERS =
            ProxyHelper.method(org.omg.CORBA.Object.class, "_get_domain_managers", null);

    private static final Method _GET_INTERFACE_DEF =
            ProxyHelper.method(org.omg.CORBA.Object.class, "_get_interface_def", null);

    private static final Method _GET_POLICY_I =
            ProxyHelper.method(
                    org.omg.CORBA.Object.class, "_get_policy", new Class[]{int.class});

    private static final Method _HASH_I =
            ProxyHelper.method(
                    org.omg.CORBA.Object.class, "_hash", new Class[]{int.class});

    private static final Method _IS_A_J =
            ProxyHelper.method(
                    org.omg.CORBA.Object.class, "_is_a", new Class[]{String.class});

    private static final Method _IS_EQUIVALENT_C =
            ProxyHelper.method(
                    org.omg.CORBA.Object.class,
                    "_is_equivalent",
                    new Class[]{org.omg.CORBA.Object.class});

    private static final Method _NON_EXISTENT =
            ProxyHelper.method(org.omg.CORBA.Object.class, "_non_existent", null);

    private static final Method _RELEASE =
            ProxyHelper.method(org.omg.CORBA.Object.class, "_release", null);

    private static final Method _REQUEST_J =
            ProxyHelper.method(
                    org.omg.CORBA.Object.class, "_request", new Class[]{String.class});

    private static final Method _SET_POLICY_OVERRIDE_CC =
            ProxyHelper.method(
                    org.omg.CORBA.Object.class,
                    "_set_policy_override",
                    new Class[]{Policy[].class, SetOverrideType.class});

    /**
     * Taken from ReportSourceRepositoryOperations, the same interface that declares the two report
     * source lookups below it.
     */
    private static final Method FREE =
            ProxyHelper.method(ReportSourceRepositoryOperations.class, "free", null);

    /**
     * The only constant resolved from BlockingReportSourceRepositoryOperations; its class array
     * pairs with the two-element array built in getBlockingReportSource.
     */
    private static final Method GET_BLOCKING_REPORT_SOURCE_JC =
            ProxyHelper.method(
                    BlockingReportSourceRepositoryOperations.class,
                    "getBlockingReportSource",
                    new Class[]{String.class, BlockingReportSourceHolder.class});

    /**
     * Uses int.class rather than Integer.class because the interface method takes a primitive,
     * even though the argument travels boxed.
     */
    private static final Method GET_OPEN_REPORT_SOURCE_I =
            ProxyHelper.method(
                    ReportSourceRepositoryOperations.class, "getOpenReportSource", new Class[]{int.class});

    /**
     * Three parameter types in call order; any reordering here or in getReportSource's array would
     * leave the handler pairing values with the wrong parameters.
     */
    private static final Method GET_REPORT_SOURCE_JCC =
            ProxyHelper.method(
                    ReportSourceRepositoryOperations.class,
                    "getReportSource",
                    new Class[]{String.class, IntHolder.class, ReportSourceHolder.class});
}
