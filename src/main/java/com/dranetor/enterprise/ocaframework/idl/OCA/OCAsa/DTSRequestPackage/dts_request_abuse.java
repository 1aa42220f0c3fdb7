/*
 * The message is the repository id, with a space and the reason appended when a reason is given.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa.DTSRequestPackage;

/**
 *	Generated from IDL exception "dts_request_abuse"
 */

public final class dts_request_abuse
	extends org.omg.CORBA.UserException
{
	public dts_request_abuse()
	{
		super(dts_request_abuseHelper.id());
	}

	public dts_request_abuse(String reason)
	{
		super(dts_request_abuseHelper.id() + " " + reason);
	}
}
