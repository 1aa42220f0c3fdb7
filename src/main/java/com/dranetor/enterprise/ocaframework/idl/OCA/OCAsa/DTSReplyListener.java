package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

/**
 *	Generated from IDL interface "DTSReplyListener"
 */

public interface DTSReplyListener
	extends DTSReplyListenerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
