/*
 * Reads, writes and narrows BlockingReportSource references. read takes an object reference from a
 * stream and, unless it already implements the interface, wraps its delegate in a new stub without
 * asking _is_a. narrow does the same for a given reference but first checks _is_a and raises
 * BAD_PARAM on a mismatch. Null stays null in both.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL interface "BlockingReportSource"
 */

public final class BlockingReportSourceHelper
{
	public static String id() { return "IDL:OCA/OCAcr/BlockingReportSource:1.0"; }
	public static BlockingReportSource read (final InputStream input)
	{
		final org.omg.CORBA.Object obj = input.read_Object();
		if( obj == null )
		{
			return null;
		}
		try
		{
			return (BlockingReportSource)obj;
		}
		catch( final ClassCastException c )
		{
			final _BlockingReportSourceStub stub = new _BlockingReportSourceStub();
			stub._set_delegate(((ObjectImpl)obj)._get_delegate());
			return stub;
		}
	}
	/**
	 * Only the object reference itself is marshalled.
	 */
	public static void write (final OutputStream out, final BlockingReportSource s)
	{
		out.write_Object(s);
	}
	public static BlockingReportSource narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		try
		{
			return (BlockingReportSource)obj;
		}
		catch( final ClassCastException c )
		{
			if( obj._is_a( id() ) )
			{
				final _BlockingReportSourceStub stub = new _BlockingReportSourceStub();
				stub._set_delegate(((ObjectImpl)obj)._get_delegate());
				return stub;
			}
			else
				throw new BAD_PARAM();
		}
	}
}
