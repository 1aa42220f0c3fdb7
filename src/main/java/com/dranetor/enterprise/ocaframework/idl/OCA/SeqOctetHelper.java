/*
 * Marshals SeqOctet, an unbounded octet sequence, as a ulong length followed by the raw bytes, and
 * also moves it in and out of an Any.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "SeqOctet"
 */

public final class SeqOctetHelper
{
	/**
	 * Built on the first call to type() and reused after that.
	 */
	private static TypeCode _type = null;
	public static void insert (final Any any, final byte[] s)
	{
		final OutputStream out = any.create_output_stream();
		write (out,s);
		// The Any reads the just-written bytes back, tagged with the SeqOctet type code.
		any.read_value(out.create_input_stream(),type());
	}
	public static byte[] extract (final Any any)
	{
		return read(any.create_input_stream());
	}
	public static TypeCode type()
	{
		if (_type == null)
		{
			final ORB orb = ORB.init();
			// Bound 0 in create_sequence_tc means unbounded.
			_type = orb.create_alias_tc(id(), "SeqOctet", orb.create_sequence_tc(0, orb.get_primitive_tc(TCKind.tk_octet)));
		}
		return _type;
	}
	public static String id() { return "IDL:OCA/SeqOctet:1.0"; }
	public static byte[] read (final InputStream in)
	{
		// A three-byte array travels as 3 followed by the three octets; an empty one as just 0.
		final byte[] result = new byte[in.read_ulong()];
		in.read_octet_array(result, 0, result.length);
		return result;
	}
	public static void write (final OutputStream out, final byte[] s)
	{
		out.write_ulong(s.length);
		out.write_octet_array(s, 0, s.length);
	}
}
