/*
 * A CORBA user exception carrying the factory's refusal reason; its message is the repository id,
 * a space, then the reason.
 */
package com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage;

/**
 *	Generated from IDL exception "connection_failure"
 */

public final class connection_failure
	extends org.omg.CORBA.UserException
{
	public java.lang.String reason = "";

	public connection_failure(java.lang.String reason)
	{
		super(connection_failureHelper.id() + " " + reason);
		this.reason = reason;
	}
}
