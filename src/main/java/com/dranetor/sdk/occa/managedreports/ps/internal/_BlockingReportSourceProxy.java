/*
 * Presents a BlockingReportSource and CORBA object whose calls all go to one IProxyHandler instead
 * of running locally. Each method packs its arguments into an Object array and passes the handler
 * three things: a java.lang.reflect.Method constant naming the operation, that array, and the
 * current context map. It then casts or unboxes what the handler returns. The Method constants are
 * static and resolved once through ProxyHelper when the class loads, so every instance shares
 * them, while the context map belongs to each instance and can be swapped between calls.
 */
package com.dranetor.sdk.occa.managedreports.ps.internal;

import com.dranetor.enterprise.ocaframework.IProxyHandler;
import com.dranetor.enterprise.ocaframework.ProxyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSource;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr.BlockingReportSourceOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.DomainManager;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.Policy;
import org.omg.CORBA.Request;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.IDLEntity;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Proxy that routes every call through an {@link IProxyHandler}.
 */
class _BlockingReportSourceProxy
        implements BlockingReportSource, org.omg.CORBA.Object, IDLEntity {

    /**
     * Receives every call; it is set only by the constructors, so a proxy stays tied to one
     * handler for its whole life.
     */
    private IProxyHandler m_handler;

    /**
     * Read at call time rather than captured, so a map given to setContext applies from the next
     * handler call onward.
     */
    private Map m_context;

    /**
     * Starts with IProxyHandler.NO_CONTEXT rather than null, so calls made before any setContext
     * pass the framework's no-context value.
     */
    _BlockingReportSourceProxy(IProxyHandler handler) {
        m_handler = handler;
        m_context = IProxyHandler.NO_CONTEXT;
    }

    _BlockingReportSourceProxy(IProxyHandler handler, Map context) {
        m_handler = handler;
        m_context = context;
    }

    /**
     * Returns the same map reference the proxy hands to the handler, not a copy.
     */
    public Map getContext() {
        return m_context;
    }

    /**
     * No check is made, so whatever map is passed here, null included, goes unchanged to each
     * later handler call.
     */
    public void setContext(Map context) {
        m_context = context;
    }

    /**
     * Six-argument overload; the handler tells it apart from the four-argument one only by the
     * Method constant it receives.
     */
    public Request _create_request(
            Context ctx, String operation, NVList arg_list, NamedValue result, ExceptionList exclist, ContextList ctxlist) {
        Object response = null;
        // Element order must follow the parameter list of _CREATE_REQUEST_WITH_EXCEPTIONS, since
        // the handler sees only this array and that Method.
        Object[] parms = {ctx, operation, arg_list, result, exclist, ctxlist};
        try {
            response = m_handler.invoke(_CREATE_REQUEST_WITH_EXCEPTIONS, parms, m_context);
            return (Request) response;
        } catch (Exception e) {
            // Whatever the handler threw is rethrown as the same object after a cast to
            // RuntimeException, because this method declares no checked exceptions.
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

    public org.omg.CORBA.Object _duplicate() {
        Object response = null;
        try {
            // No-argument operations pass null, not an empty array, as the argument list, so the
            // handler must accept a null array.
            response = m_handler.invoke(_DUPLICATE, null, m_context);
            return (org.omg.CORBA.Object) response;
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

    public org.omg.CORBA.Object _get_interface_def() {
        Object response = null;
        try {
            response = m_handler.invoke(_GET_INTERFACE_DEF, null, m_context);
            return (org.omg.CORBA.Object) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public Policy _get_policy(int policy_type) {
        Object response = null;
        // The int is boxed because the argument array holds objects; for example, policy type 5
        // travels as Integer 5, matching the int.class entry in _GET_POLICY_I.
        Object[] parms = {new Integer(policy_type)};
        try {
            response = m_handler.invoke(_GET_POLICY_I, parms, m_context);
            return (Policy) response;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    public int _hash(int maximum) {
        Object response = null;
        Object[] parms = {new Integer(maximum)};
        try {
            response = m_handler.invoke(_HASH_I, parms, m_context);
            // The handler must return an Integer here; the cast and intValue turn it back into an
            // int, and a null response would throw NullPointerException at the unboxing.
            return ((Integer) response).intValue();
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

    public boolean _non_existent() {
        Object response = null;
        try {
            response = m_handler.invoke(_NON_EXISTENT, null, m_context);
            return ((Boolean) response).booleanValue();
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Any value the handler returns is dropped, since _release returns void.
     */
    public void _release() {
        try {
            m_handler.invoke(_RELEASE, null, m_context);
            return;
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

    public void free() {
        try {
            m_handler.invoke(FREE, null, m_context);
            return;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Business operation; unlike the CORBA pseudo-operations above, it can fail with the checked
     * oca_abuse.
     */
    public void post(int msgToPost, String postFields, StringHolder inOut, SeqOctetHolder data) throws oca_abuse {
        // The holders go in as the objects themselves, so values the handler stores in inOut or
        // data are visible to the caller after return.
        Object[] parms = {new Integer(msgToPost), postFields, inOut, data};
        try {
            m_handler.invoke(POST_IJCC, parms, m_context);
            return;
        } catch (oca_abuse e) {
            throw e;
        } catch (Exception e) {
            throw (RuntimeException) e;
        }
    }

    /**
     * Static initializers run when the class loads, before any instance exists, so these constants
     * are set before any method above reads them even though they are declared last.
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
     * Resolved from BlockingReportSourceOperations, while the pseudo-operation constants above
     * come from org.omg.CORBA.Object.
     */
    private static final Method FREE =
            ProxyHelper.method(BlockingReportSourceOperations.class, "free", null);

    /**
     * The class array must list post's parameter types in the same order as the array built in
     * post: int, String, then the two holders.
     */
    private static final Method POST_IJCC =
            ProxyHelper.method(
                    BlockingReportSourceOperations.class,
                    "post",
                    new Class[]{int.class, String.class, StringHolder.class, SeqOctetHolder.class});
}
