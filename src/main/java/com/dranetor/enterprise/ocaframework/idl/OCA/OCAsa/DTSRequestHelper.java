/*
 * Narrows a generic reference to DTSRequest: null gives null, an object already implementing the
 * interface is returned as is, one passing the repository-id check gets a new stub sharing its
 * delegate, and anything else raises BAD_PARAM.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.ObjectImpl;

/**
 *	Generated from IDL interface "DTSRequest"
 */

public final class DTSRequestHelper
{
	public static String id() { return "IDL:OCA/OCAsa/DTSRequest:1.0"; }
	public static DTSRequest narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		if( obj instanceof DTSRequest )
			return (DTSRequest)obj;
		if( obj._is_a( id() ) )
		{
			final _DTSRequestStub stub = new _DTSRequestStub();
			stub._set_delegate(((ObjectImpl)obj)._get_delegate());
			return stub;
		}
		throw new BAD_PARAM();
	}
}
