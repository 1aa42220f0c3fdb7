/*
 * Marshals a sequence of property sequences as a ulong count followed by each inner sequence
 * through SeqPropertyHelper, and read mirrors write. For two objects with three and one
 * properties, the stream holds 2, then 3 and three properties, then 1 and one property.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

import com.dranetor.enterprise.ocaframework.idl.OCA.SeqPropertyHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "SeqObjects"
 */

public final class SeqObjectsHelper
{
	public static property[][] read (final InputStream in)
	{
		final property[][] result = new property[in.read_ulong()][];
		for (int i = 0; i < result.length; i++)
			result[i] = SeqPropertyHelper.read(in);
		return result;
	}
	public static void write (final OutputStream out, final property[][] s)
	{
		out.write_ulong(s.length);
		for (int i = 0; i < s.length; i++)
			SeqPropertyHelper.write(out, s[i]);
	}
}
