/*
 * Adds to the repository calls one that gives a blocking report source for a locale through a
 * holder, or raises oca_abuse.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;

/**
 *	Generated from IDL interface "BlockingReportSourceRepository"
 */

public interface BlockingReportSourceRepositoryOperations
	extends ReportSourceRepositoryOperations
{
	void getBlockingReportSource(java.lang.String localeInfo, BlockingReportSourceHolder blockingReportSource) throws oca_abuse;
}
