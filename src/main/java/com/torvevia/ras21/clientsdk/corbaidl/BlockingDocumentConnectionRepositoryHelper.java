/*
 * Converts BlockingDocumentConnectionRepository references to and from CORBA Anys and marshalling
 * streams, and narrows plain object references to this interface. insert and extract rely on one
 * TypeCode that type() creates on first use. Both read and narrow wrap a reference that is not
 * already of this type in a _BlockingDocumentConnectionRepositoryStub holding the same delegate.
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
 *	Generated from IDL interface "BlockingDocumentConnectionRepository"
 */

public final class BlockingDocumentConnectionRepositoryHelper
{
	/**
	 * Lazily filled by type() and reused on later calls.
	 */
	private static TypeCode _type = null;
	public static void insert (final Any any, final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepository s)
	{
		final OutputStream out = any.create_output_stream();
		write (out,s);
		// The Any takes its value from the written stream and its type from type(), so extract can
		// later check that type.
		any.read_value(out.create_input_stream(),type());
	}
	public static com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepository extract (final Any any)
	{
		// Equivalence of TypeCodes, not identity, decides whether the Any holds a repository
		// reference; otherwise BAD_OPERATION is thrown.
		if( any.type().equivalent(type()) )
		return com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepositoryHelper.read(any.create_input_stream());
		throw new BAD_OPERATION();
	}
	public static TypeCode type() {
		if (_type == null)
        {
            // The default ORB is enough here because only a TypeCode is being created.
            final ORB orb = ORB.init();
			_type = orb.create_interface_tc(id(),"BlockingDocumentConnectionRepository");		
		}
		return _type;
	}
	public static String id() { return "IDL:OCA/OCAras21/BlockingDocumentConnectionRepository:1.0"; }
	public static com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepository read (final InputStream input)
	{
		final org.omg.CORBA.Object obj = input.read_Object();
		// A nil reference on the stream reads back as null, not as a stub.
		if( obj == null )
		{
			return null;
		}
		try
		{
			return (com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepository)obj;
		}
		catch( final ClassCastException c )
		{
			// The stub wraps the delegate directly; read, unlike narrow, does not ask _is_a first.
			final ObjectImpl o = (ObjectImpl)obj;
			final org.omg.CORBA.portable.Delegate del = o._get_delegate();
			
			final com.torvevia.ras21.clientsdk.corbaidl._BlockingDocumentConnectionRepositoryStub stub = new com.torvevia.ras21.clientsdk.corbaidl._BlockingDocumentConnectionRepositoryStub();
			stub._set_delegate(del);
			return stub;	
		}
	}
	public static void write (final OutputStream out, final com.torvevia.ras21.clientsdk.corbaidl.BlockingDocumentConnectionRepository s)
	{
		out.write_Object(s);
	}
	public static BlockingDocumentConnectionRepository narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		try
		{
			return (BlockingDocumentConnectionRepository)obj;
		}
		catch( final ClassCastException c )
		{
			// Only a reference that reports this repository id is wrapped; anything else raises
			// BAD_PARAM.
			if( obj._is_a( id() ) )
			{
				final _BlockingDocumentConnectionRepositoryStub stub = new _BlockingDocumentConnectionRepositoryStub();
				stub._set_delegate(((ObjectImpl)obj)._get_delegate());
				return stub;
			}
			else
				throw new BAD_PARAM();
		}
	}
}
