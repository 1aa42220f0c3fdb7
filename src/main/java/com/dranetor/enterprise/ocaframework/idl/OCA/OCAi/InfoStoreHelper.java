/*
 * Converts a generic reference to InfoStore: null stays null, an object already implementing
 * InfoStore is cast, another passing the repository-id check is wrapped in a new stub sharing its
 * delegate, and the rest raise BAD_PARAM.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.ObjectImpl;

/**
 *	Generated from IDL interface "InfoStore"
 */

public final class InfoStoreHelper
{
	public static String id() { return "IDL:OCA/OCAi/InfoStore:1.0"; }
	public static InfoStore narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		try
		{
			return (InfoStore)obj;
		}
		catch( final ClassCastException c )
		{
			if( obj._is_a( id() ) )
			{
				final _InfoStoreStub stub = new _InfoStoreStub();
				stub._set_delegate(((ObjectImpl)obj)._get_delegate());
				return stub;
			}
			else
				throw new BAD_PARAM();
		}
	}
}
