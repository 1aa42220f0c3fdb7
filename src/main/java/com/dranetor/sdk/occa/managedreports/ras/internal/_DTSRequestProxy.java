/*
 * Implements the DTSRequest interface by forwarding every call to an IProxyHandler instead of
 * doing the work itself. Each method packs its arguments into an Object array in declared order,
 * boxes primitives, and calls the handler with a prebuilt reflective Method constant and the
 * current context map. It then casts the handler's Object result back to the declared return type.
 * The Method constants are resolved once when the class loads, and the context map is shared state
 * that a setContext call changes for every later call.
 */
package com.dranetor.sdk.occa.managedreports.ras.internal;

import com.dranetor.enterprise.ocaframework.IProxyHandler;
import com.dranetor.enterprise.ocaframework.ProxyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSReplyListener;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequest;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage.dts_request_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.DomainManager;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.Policy;
import org.omg.CORBA.Request;
import org.omg.CORBA.SetOverrideType;

import java.lang.reflect.Method;
import java.util.Map;

/**
* A transparent proxy for invoking methods on the interface DTSRequest
*/
class _DTSRequestProxy implements DTSRequest
{
    // internal constants
    private static final Method DO_REQUEST_ICC =
        ProxyHelper.method(DTSRequestOperations.class,
                           "DoRequest",
                           new Class[] { int.class,
                                         property[].class,
                                         DTSReplyListener.class });
    /**
     * The handler tells operations apart only by these Method objects, so each lookup must give
     * the exact name and parameter types of the interface method; a wrong list here would send
     * calls under the wrong signature.
     */
    private static final Method DO_REQUEST_BLOCKING_ICC =
        ProxyHelper.method(DTSRequestOperations.class,
                           "DoRequestBlocking",
                           new Class[] { int.class,
                                         property[].class,
                                         SeqPropertyHolder.class });
    /**
     * _create_request is overloaded, so the two overloads get separate constants keyed by their
     * full parameter lists: six types here, four in the next one.
     */
    private static final Method _CREATE_REQUEST_CJCCCC =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_create_request",
                           new Class[] { Context.class,
                                         String.class,
                                         NVList.class,
                                         NamedValue.class,
                                         ExceptionList.class,
                                         ContextList.class });
    private static final Method _CREATE_REQUEST_CJCC =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_create_request",
                           new Class[] { Context.class,
                                         String.class,
                                         NVList.class,
                                         NamedValue.class });
    /**
     * A null parameter-type array marks a method with no arguments, and the matching proxy methods
     * pass a null argument array to invoke.
     */
    private static final Method _DUPLICATE =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_duplicate",
                           null);
    private static final Method _GET_DOMAIN_MANAGERS =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_get_domain_managers",
                           null);
    private static final Method _GET_INTERFACE_DEF =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_get_interface_def",
                           null);
    private static final Method _GET_POLICY_I =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_get_policy",
                           new Class[] { int.class });
    private static final Method _HASH_I =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_hash",
                           new Class[] { int.class });
    private static final Method _IS_A_J =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_is_a",
                           new Class[] { String.class });
    private static final Method _IS_EQUIVALENT_C =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_is_equivalent",
                           new Class[] { org.omg.CORBA.Object.class });
    private static final Method _NON_EXISTENT =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_non_existent",
                           null);
    private static final Method _RELEASE =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_release",
                           null);
    private static final Method _REQUEST_J =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_request",
                           new Class[] { String.class });
    private static final Method _SET_POLICY_OVERRIDE_CC =
        ProxyHelper.method(org.omg.CORBA.Object.class,
                           "_set_policy_override",
                           new Class[] { Policy[].class,
                                         SetOverrideType.class });
    /**
     * free is looked up on DTSRequestOperations rather than on org.omg.CORBA.Object, like
     * DoRequest and DoRequestBlocking, because it belongs to the service interface.
     */
    private static final Method FREE = 
        ProxyHelper.method(DTSRequestOperations.class,
                           "free",
                           null);

    // invocation handler
    private IProxyHandler m_handler;
    // context
    private Map m_context;

    // constructor
    _DTSRequestProxy(IProxyHandler handler)
    {
        this.m_handler = handler;
        // Without an explicit map, calls carry IProxyHandler.NO_CONTEXT rather than null.
        this.m_context = IProxyHandler.NO_CONTEXT;
    }

    /**
     * The map is stored by reference, and each later invoke reads it from this field.
     */
    _DTSRequestProxy(IProxyHandler handler, Map context)
    {
        this.m_handler = handler;
        this.m_context = context;
    }

    // context accessors
    public Map getContext()
    {
        return this.m_context;
    }

    public void setContext(Map context)
    {
        // The new map applies only to calls made after this one, because every method reads
        // m_context at the moment it invokes the handler.
        this.m_context = context;
    }

    // interface for DTSRequestOperations
    public void DoRequest(int i, property[] OCAsapropProps, DTSReplyListener reqCallback)
        throws dts_request_abuse
    {
        Object[] _parameters = new Object[3];
        // The int is boxed because the handler takes a plain Object array; slot order must match
        // the types in DO_REQUEST_ICC.
        _parameters[0] = new Integer(i);
        _parameters[1] = OCAsapropProps;
        _parameters[2] = reqCallback;
        try
        {
            // The callback listener is handed through unchanged, and the method returns nothing,
            // so any result must reach the caller through that listener.
            this.m_handler.invoke(DO_REQUEST_ICC, _parameters, this.m_context);
            return;
        }
        catch (dts_request_abuse de)
        {
            // The declared checked exception is rethrown as is so callers can catch it by type; it
            // must come before the general catch below, which would otherwise take it.
            throw de;
        }
        catch (Exception t)
        {
            // Any other exception from the handler is rethrown through a cast to RuntimeException,
            // since the interface declares only dts_request_abuse.
            throw (RuntimeException)t;
        }
    }

    /**
     * Works like DoRequest but passes a SeqPropertyHolder; by the CORBA holder convention, the
     * reply properties come back through its value rather than through a return value.
     */
    public void DoRequestBlocking(int i, property[] OCAsapropProps, SeqPropertyHolder reqResponse)
        throws dts_request_abuse
    {
        Object[] _parameters = new Object[3];
        _parameters[0] = new Integer(i);
        _parameters[1] = OCAsapropProps;
        _parameters[2] = reqResponse;
        try
        {
            this.m_handler.invoke(DO_REQUEST_BLOCKING_ICC, _parameters, this.m_context);
            return;
        }
        catch (dts_request_abuse de)
        {
            throw de;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public Request _create_request(Context ctx,
                                   String operation,
                                   NVList arg_list,
                                   NamedValue result,
                                   ExceptionList exceptions,
                                   ContextList contexts)
    {
        // The six arguments go into the array in the same order as the types listed in
        // _CREATE_REQUEST_CJCCCC.
        Object[] _parameters = new Object[6];
        _parameters[0] = ctx;
        _parameters[1] = operation;
        _parameters[2] = arg_list;
        _parameters[3] = result;
        _parameters[4] = exceptions;
        _parameters[5] = contexts;
        try
        {
            // The handler's untyped result is cast to Request; this fails if the handler returns
            // another type.
            Object _result = this.m_handler.invoke(_CREATE_REQUEST_CJCCCC, _parameters, this.m_context);
            return (Request)_result;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public Request _create_request(Context ctx,
                                   String operation,
                                   NVList arg_list,
                                   NamedValue result)
    {
        Object[] _parameters = new Object[4];
        _parameters[0] = ctx;
        _parameters[1] = operation;
        _parameters[2] = arg_list;
        _parameters[3] = result;
        try
        {
            // This overload uses the four-type constant; passing _CREATE_REQUEST_CJCCCC here would
            // not match the four-element argument array.
            Object _result = this.m_handler.invoke(_CREATE_REQUEST_CJCC, _parameters, this.m_context);
            return (Request)_result;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public org.omg.CORBA.Object _duplicate()
    {
        // No arguments, so the array stays null to match the null type list of _DUPLICATE.
        Object[] _parameters = null;
        try
        {
            Object _result = this.m_handler.invoke(_DUPLICATE, _parameters, this.m_context);
            return (org.omg.CORBA.Object)_result;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public DomainManager[] _get_domain_managers()
    {
        Object[] _parameters = null;
        try
        {
            Object _result = this.m_handler.invoke(_GET_DOMAIN_MANAGERS, _parameters, this.m_context);
            return (DomainManager[])_result;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public org.omg.CORBA.Object _get_interface_def()
    {
        Object[] _parameters = null;
        try
        {
            Object _result = this.m_handler.invoke(_GET_INTERFACE_DEF, _parameters, this.m_context);
            return (org.omg.CORBA.Object)_result;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    /**
     * The policy type int is boxed into a one-element array, following the same pattern as _hash.
     */
    public Policy _get_policy(int policy_type)
    {
        Object[] _parameters = new Object[1];
        _parameters[0] = new Integer(policy_type);
        try
        {
            Object _result = this.m_handler.invoke(_GET_POLICY_I, _parameters, this.m_context);
            return (Policy)_result;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public int _hash(int maximum)
    {
        Object[] _parameters = new Object[1];
        _parameters[0] = new Integer(maximum);
        try
        {
            Object _result = this.m_handler.invoke(_HASH_I, _parameters, this.m_context);
            // The handler returns a boxed Integer, which is unboxed for the primitive return type;
            // a null result would fail here with a NullPointerException.
            return ((Integer)_result).intValue();
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public boolean _is_a(String repository_id)
    {
        Object[] _parameters = new Object[1];
        _parameters[0] = repository_id;
        try
        {
            Object _result = this.m_handler.invoke(_IS_A_J, _parameters, this.m_context);
            // The boolean comes back boxed as a Boolean and is unboxed. _is_equivalent and
            // _non_existent use the same pattern.
            return ((Boolean)_result).booleanValue();
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public boolean _is_equivalent(org.omg.CORBA.Object other_obj)
    {
        Object[] _parameters = new Object[1];
        _parameters[0] = other_obj;
        try
        {
            Object _result = this.m_handler.invoke(_IS_EQUIVALENT_C, _parameters, this.m_context);
            return ((Boolean)_result).booleanValue();
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public boolean _non_existent()
    {
        Object[] _parameters = null;
        try
        {
            Object _result = this.m_handler.invoke(_NON_EXISTENT, _parameters, this.m_context);
            return ((Boolean)_result).booleanValue();
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public void _release()
    {
        Object[] _parameters = null;
        try
        {
            // Any result from the handler is discarded because the method is void; only exceptions
            // travel back.
            this.m_handler.invoke(_RELEASE, _parameters, this.m_context);
            return;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public Request _request(String operation)
    {
        Object[] _parameters = new Object[1];
        _parameters[0] = operation;
        try
        {
            Object _result = this.m_handler.invoke(_REQUEST_J, _parameters, this.m_context);
            return (Request)_result;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    /**
     * Both the policy array and the override type go into the argument array unchanged, and the
     * returned object reference is whatever the handler gives back, cast to org.omg.CORBA.Object.
     */
    public org.omg.CORBA.Object _set_policy_override(Policy[] policies,
                                                                                     SetOverrideType set_add)
    {
        Object[] _parameters = new Object[2];
        _parameters[0] = policies;
        _parameters[1] = set_add;
        try
        {
            Object _result = this.m_handler.invoke(_SET_POLICY_OVERRIDE_CC, _parameters, this.m_context);
            return (org.omg.CORBA.Object)_result;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }

    public void free()
    {
        Object[] _parameters = null;
        try
        {
            // free goes through the same handler and context as every other call, with no
            // arguments and no result.
            this.m_handler.invoke(FREE, _parameters, this.m_context);
            return;
        }
        catch (Exception t)
        {
            throw (RuntimeException)t;
        }
    }
}
