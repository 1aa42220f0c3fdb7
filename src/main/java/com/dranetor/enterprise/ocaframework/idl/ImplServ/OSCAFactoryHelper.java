/*
 * Narrows a generic CORBA reference to OSCAFactory: an object already of that type is returned as
 * is. Otherwise, one that answers _is_a for the factory id is wrapped in a new stub sharing its
 * delegate, and any other raises BAD_PARAM.
 */
package com.dranetor.enterprise.ocaframework.idl.ImplServ;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.ObjectImpl;

/**
 *	Generated from IDL interface "OSCAFactory"
 */

public final class OSCAFactoryHelper
{
	public static String id() { return "IDL:ImplServ/OSCAFactory:1.0"; }
	public static OSCAFactory narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		try
		{
			return (OSCAFactory)obj;
		}
		catch( final ClassCastException c )
		{
			if( obj._is_a( id() ) )
			{
				final _OSCAFactoryStub stub = new _OSCAFactoryStub();
				stub._set_delegate(((ObjectImpl)obj)._get_delegate());
				return stub;
			}
			else
				throw new BAD_PARAM();
		}
	}
}
