package com.dranetor.sdk.occa.auditq;

import com.dranetor.sdk.occa.auditq.internal.AuditInfoObject;

import java.util.ArrayList;

/**
 * Results are added to the caller's list. Dates are strings in MM/dd/yyyy HH:mm:ss form. A call that fails
 * leaves the list as it is and appends its reason to err.
 */
public interface IAuditQuery
{
     public void numActiveReports(String startDate, String endDate, ArrayList<AuditInfoObject> results, StringBuffer err);
     public void topNActiveReports(int N, String startDate, String endDate, String reportType, ArrayList<AuditInfoObject> results, StringBuffer err);
     public void topNReportsCreatedByType(String[] reports, String startDate, String endDate, String sorting, ArrayList<AuditInfoObject> results, StringBuffer err);
}
