package com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL exception "connection_failure"
 */

public final class connection_failureHelper
{
	public static String id() { return "IDL:ImplServ/OSCAFactory/connection_failure:1.0"; }
	public static connection_failure read (final InputStream in)
	{
		// The repository id comes first on the wire.
		in.read_string();
		return new connection_failure(in.read_string());
	}
	public static void write (final OutputStream out, final connection_failure s)
	{
		out.write_string(id());
		out.write_string(s.reason);
	}
}
