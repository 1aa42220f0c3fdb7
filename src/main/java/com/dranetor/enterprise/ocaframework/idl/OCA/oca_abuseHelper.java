package com.dranetor.enterprise.ocaframework.idl.OCA;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL exception "oca_abuse"
 */

public final class oca_abuseHelper
{
	public static String id() { return "IDL:OCA/oca_abuse:1.0"; }
	public static oca_abuse read (final InputStream in)
	{
		// The repository id comes first on the wire.
		in.read_string();
		return new oca_abuse(in.read_wstring());
	}
	public static void write (final OutputStream out, final oca_abuse s)
	{
		out.write_string(id());
		out.write_wstring(s.reason);
	}
}
