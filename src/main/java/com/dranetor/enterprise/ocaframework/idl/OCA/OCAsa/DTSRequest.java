package com.dranetor.enterprise.ocaframework.idl.OCA.OCAsa;

/**
 *	Generated from IDL interface "DTSRequest"
 */

public interface DTSRequest
	extends DTSRequestOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
