/*
 * Marshals a DTSReplyListener as an object reference; no reading or type code support is offered
 * here.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL interface "DTSReplyListener"
 */

public final class DTSReplyListenerHelper
{
	public static void write (final OutputStream out, final DTSReplyListener s)
	{
		out.write_Object(s);
	}
}
