package com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ;

/**
 *	Generated from IDL interface "AuditQ"
 */

public interface AuditQ
	extends AuditQOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
