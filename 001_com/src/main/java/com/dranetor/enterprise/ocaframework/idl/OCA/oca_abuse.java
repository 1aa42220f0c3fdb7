package com.dranetor.enterprise.ocaframework.idl.OCA;

/**
 *	Generated from IDL exception "oca_abuse"
 */

public final class oca_abuse
	extends org.omg.CORBA.UserException
{
	public oca_abuse()
	{
		super(oca_abuseHelper.id());
	}
	public oca_abuse(String reason)
	{
		super(oca_abuseHelper.id() + " " + reason);
	}
}
