package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

/**
 *	Generated from IDL interface "ReportSourceRepository"
 */

public interface ReportSourceRepository
	extends ReportSourceRepositoryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
