/*
 * getReportSource gives a version and a report source for a locale through holders, and
 * getOpenReportSource looks one up by id; both may raise oca_abuse.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAcr;

import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import org.omg.CORBA.IntHolder;

/**
 *	Generated from IDL interface "ReportSourceRepository"
 */

public interface ReportSourceRepositoryOperations
{
	void getReportSource(java.lang.String localeInfo, IntHolder version, ReportSourceHolder reportSource) throws oca_abuse;
	ReportSource getOpenReportSource(int reportSourceID) throws oca_abuse;
	void free();
}
