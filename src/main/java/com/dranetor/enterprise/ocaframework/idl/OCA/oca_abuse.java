/*
 * A CORBA user exception whose message is the repository id and the reason, joined by one space.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA;

/**
 *	Generated from IDL exception "oca_abuse"
 */

public final class oca_abuse
	extends org.omg.CORBA.UserException
{
	public java.lang.String reason = "";

	public oca_abuse(String reason)
	{
		super(oca_abuseHelper.id() + " " + reason);
		this.reason = reason;
	}
}
