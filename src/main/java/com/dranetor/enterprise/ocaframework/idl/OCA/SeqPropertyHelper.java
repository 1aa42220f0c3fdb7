/*
 * Marshals SeqProperty, an unbounded sequence of property values, as a ulong count followed by
 * each element through propertyHelper. It also moves the sequence in and out of an Any under its
 * cached alias type code.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "SeqProperty"
 */

public final class SeqPropertyHelper
{
	private static org.omg.CORBA.TypeCode _type = null;
	public static void insert (final org.omg.CORBA.Any any, final property[] s)
	{
		final OutputStream out = any.create_output_stream();
		write (out,s);
		any.read_value(out.create_input_stream(),type());
	}
	public static property[] extract (final org.omg.CORBA.Any any)
	{
		return read(any.create_input_stream());
	}
	public static org.omg.CORBA.TypeCode type()
	{
		if (_type == null)
		{
			final org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			// The element type comes from propertyHelper.type(), so building this type code also
			// builds that one.
			_type = orb.create_alias_tc(id(), "SeqProperty", orb.create_sequence_tc(0, propertyHelper.type()));
		}
		return _type;
	}
	public static String id() { return "IDL:OCA/SeqProperty:1.0"; }
	public static property[] read (final InputStream in)
	{
		// Two properties travel as 2 followed by each property's own encoding; an empty array as
		// just 0.
		final property[] result = new property[in.read_ulong()];
		for (int i = 0; i < result.length; i++)
			result[i] = propertyHelper.read(in);
		return result;
	}
	public static void write (final OutputStream out, final property[] s)
	{
		out.write_ulong(s.length);
		for (int i = 0; i < s.length; i++)
			propertyHelper.write(out, s[i]);
	}
}
