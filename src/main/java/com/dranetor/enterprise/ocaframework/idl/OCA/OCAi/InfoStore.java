package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

/**
 *	Generated from IDL interface "InfoStore"
 */

public interface InfoStore
	extends InfoStoreOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
