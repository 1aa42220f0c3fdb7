/*
 * Reads, writes and narrows ReportSource references. read takes a reference from a stream and,
 * when it is not already a ReportSource, wraps its delegate in a new stub with no _is_a check.
 * narrow does the same for a given reference but checks _is_a first and raises BAD_PARAM on a
 * mismatch. A null reference gives null in both.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL interface "ReportSource"
 */

public final class ReportSourceHelper
{
	public static String id() { return "IDL:OCA/OCAcr/ReportSource:1.0"; }
	public static ReportSource read (final InputStream input)
	{
		final org.omg.CORBA.Object obj = input.read_Object();
		if( obj == null )
		{
			return null;
		}
		try
		{
			return (ReportSource)obj;
		}
		catch( final ClassCastException c )
		{
			final _ReportSourceStub stub = new _ReportSourceStub();
			stub._set_delegate(((ObjectImpl)obj)._get_delegate());
			return stub;
		}
	}
	public static void write (final OutputStream out, final ReportSource s)
	{
		out.write_Object(s);
	}
	public static ReportSource narrow (final org.omg.CORBA.Object obj)
	{
		if( obj == null )
			return null;
		try
		{
			return (ReportSource)obj;
		}
		catch( final ClassCastException c )
		{
			if( obj._is_a( id() ) )
			{
				final _ReportSourceStub stub = new _ReportSourceStub();
				stub._set_delegate(((ObjectImpl)obj)._get_delegate());
				return stub;
			}
			else
				throw new BAD_PARAM();
		}
	}
}
