/*
 * Moves BlockingDocumentConnection references between CORBA Anys, marshalling streams and plain
 * object references. The TypeCode from type() is built once and shared by insert and extract. read
 * and narrow both turn a reference that is not already of this type into a
 * _BlockingDocumentConnectionStub that shares its delegate.
 */
package com.torvevia.ras21.clientsdk.corbaidl;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL interface "BlockingDocumentConnection"
 */

public final class BlockingDocumentConnectionHelper
{
	/**
	 * Cached TypeCode; stays null until the first call to type().
	 */
	private static TypeCode _type = null;
	public static void insert (final Any any, final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnection s)
	{
		final OutputStream out = any.create_output_stream();
		write (out,s);
		// Reading the just-written stream back into the Any stores the reference together with
		// this TypeCode, which extract compares against later.
		any.read_value(out.create_input_stream(),type());
	}
	public static com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnection extract (final Any any)
	{
		// An Any holding any other type fails with BAD_OPERATION instead of its stream being
		// misread.
		if( any.type().equivalent(type()) )
		return com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionHelper.read(any.create_input_stream());
		throw new BAD_OPERATION();
	}
	public static TypeCode type() {
		if (_type == null)
        {
            // Uses the no-argument ORB.init(), so building the TypeCode needs no application ORB.
            final ORB orb = ORB.init();
			_type = orb.create_interface_tc(id(),"BlockingDocumentConnection");		
		}
		return _type;
	}
	public static String id() { return "IDL:OCA/OCAras21/BlockingDocumentConnection:1.0"; }
	public static com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnection read (final InputStream input)
	{
		final org.omg.CORBA.Object obj = input.read_Object();
		if( obj == null )
		{
			return null;
		}
		try
		{
			return (com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnection)obj;
		}
		catch( final ClassCastException c )
		{
			// Reached when the reference is not already this interface; unlike narrow, read makes
			// no _is_a call before wrapping the delegate.
			final ObjectImpl o = (ObjectImpl)obj;
			final org.omg.CORBA.portable.Delegate del = o._get_delegate();
			
			final com.torvevia.ras21.clientsdk.corbaidl._BlockingDocumentConnectionStub stub = new com.torvevia.ras21.clientsdk.corbaidl._BlockingDocumentConnectionStub();
			stub._set_delegate(del);
			return stub;	
		}
	}
	public static void write (final OutputStream out, final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnection s)
	{
		out.write_Object(s);
	}
	public static BlockingDocumentConnection narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		try
		{
			return (BlockingDocumentConnection)obj;
		}
		catch( final ClassCastException c )
		{
			// A reference to some other interface fails with BAD_PARAM instead of yielding a stub
			// of the wrong kind.
			if( obj._is_a( id() ) )
			{
				final _BlockingDocumentConnectionStub stub = new _BlockingDocumentConnectionStub();
				stub._set_delegate(((ObjectImpl)obj)._get_delegate());
				return stub;
			}
			else
				throw new BAD_PARAM();
		}
	}
}
