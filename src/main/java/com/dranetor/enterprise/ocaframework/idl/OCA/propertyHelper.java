/*
 * Describes, reads and writes the property struct on CORBA streams: the name as a string, then the
 * value as an any, in the same order as its type code lists the members.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL struct "property"
 */

public final class propertyHelper
{
	private static org.omg.CORBA.TypeCode _type = null;
	public static org.omg.CORBA.TypeCode type()
	{
		// The type code is built on the first call and kept. The no-argument ORB.init() returns
		// the singleton ORB, used here only to make type codes.
		if (_type == null)
		{
			final org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			_type = orb.create_struct_tc(id(), "property", new org.omg.CORBA.StructMember[]{
				new org.omg.CORBA.StructMember("name", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null),
				new org.omg.CORBA.StructMember("value", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_any), null)});
		}
		return _type;
	}
	public static String id() { return "IDL:OCA/property:1.0"; }
	public static property read (final InputStream in)
	{
		final property result = new property();
		// The fields are read in the order write sends them; changing either side alone breaks the
		// wire format.
		result.name = in.read_string();
		result.value = in.read_any();
		return result;
	}
	public static void write (final OutputStream out, final property s)
	{
		out.write_string(s.name);
		out.write_any(s.value);
	}
}
