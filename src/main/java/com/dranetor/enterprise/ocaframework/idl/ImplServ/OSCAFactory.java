package com.dranetor.enterprise.ocaframework.idl.ImplServ;

/**
 *	Generated from IDL interface "OSCAFactory"
 */

public interface OSCAFactory
	extends OSCAFactoryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
