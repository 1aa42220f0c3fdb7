package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

/**
 *	Generated from IDL interface "ReportSource"
 */

public final class ReportSourceHolder
{
	public ReportSource value;
}
