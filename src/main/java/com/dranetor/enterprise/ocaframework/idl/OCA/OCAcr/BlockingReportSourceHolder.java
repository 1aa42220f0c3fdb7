package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

/**
 *	Generated from IDL interface "BlockingReportSource"
 */

public final class BlockingReportSourceHolder
{
	public BlockingReportSource value;
}
