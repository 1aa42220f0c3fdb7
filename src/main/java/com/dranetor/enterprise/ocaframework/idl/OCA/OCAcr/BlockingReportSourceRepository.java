package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

/**
 *	Generated from IDL interface "BlockingReportSourceRepository"
 */

public interface BlockingReportSourceRepository
	extends BlockingReportSourceRepositoryOperations, ReportSourceRepository
{
}
