package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

/**
 *	Generated from IDL interface "BlockingReportSource"
 */

public interface BlockingReportSource
	extends BlockingReportSourceOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
