package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

/**
 *	Generated from IDL interface "ReportSource"
 */

public interface ReportSourceOperations
{
}
