package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL exception "dts_request_abuse"
 */

public final class dts_request_abuseHelper
{
	public static String id() { return "IDL:OCA/OCAsa/DTSRequest/dts_request_abuse:1.0"; }
	public static dts_request_abuse read (final InputStream in)
	{
		// The repository id comes first; the exception has no members.
		in.read_string();
		return new dts_request_abuse();
	}
	public static void write (final OutputStream out, final dts_request_abuse s)
	{
		out.write_string(id());
	}
}
