package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

/**
 *	Generated from IDL interface "ReportSource"
 */

public interface ReportSource
	extends ReportSourceOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
