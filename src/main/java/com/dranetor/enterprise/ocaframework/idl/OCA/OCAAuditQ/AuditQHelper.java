/*
 * Narrows a reference to AuditQ: a _AuditQStub is returned as is, any other object answering _is_a
 * for the AuditQ id is wrapped in a new stub over its delegate, and the rest raise BAD_PARAM.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.ObjectImpl;

/**
 *	Generated from IDL interface "AuditQ"
 */

public final class AuditQHelper
{
	public static String id() { return "IDL:OCA/OCAAuditQ/AuditQ:1.0"; }
	public static AuditQ narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		if( obj instanceof _AuditQStub )
			return (AuditQ)obj;
		if( obj._is_a( id() ) )
		{
			final _AuditQStub stub = new _AuditQStub();
			stub._set_delegate(((ObjectImpl)obj)._get_delegate());
			return stub;
		}
		throw new BAD_PARAM();
	}
}
