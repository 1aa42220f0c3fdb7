package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL interface "DTSRequest"
 */

public final class DTSRequestHelper
{
	public static String id() { return "IDL:OCA/OCAsa/DTSRequest:1.0"; }
	public static DTSRequest read (final InputStream input)
	{
		return narrow(input.read_Object());
	}
	public static void write (final OutputStream out, final DTSRequest s)
	{
		out.write_Object(s);
	}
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
