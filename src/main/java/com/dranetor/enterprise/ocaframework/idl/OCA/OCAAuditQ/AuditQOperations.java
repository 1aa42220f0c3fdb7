/*
 * Each of the three audit queries sends dates and filters and gets back two strings through
 * holders, the results and an error text, instead of a return value.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAAuditQ;

import org.omg.CORBA.StringHolder;

/**
 *	Generated from IDL interface "AuditQ"
 */

public interface AuditQOperations
{
	void numActiveReports(String startDate, String endDate, StringHolder results, StringHolder errString);
	void topNActiveReports(int N, String startDate, String endDate, String reportType, StringHolder results, StringHolder errString);
	void topNReportsCreatedByType(String[] reports, String startDate, String endDate, String sorting, StringHolder results, StringHolder errString);
}
