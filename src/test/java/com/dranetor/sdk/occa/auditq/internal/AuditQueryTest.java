/*
 * Runs the audit query client against a ManagementServer that serves a nine-row audit table
 * written to a temporary file. Each row holds a time, a user, a report's id, name, type and
 * parent, and an action; the window is January 2026, so the February row falls outside it. Each
 * query fills the caller's list and writes any error text to the caller's StringBuffer rather than
 * throwing.
 */
package com.dranetor.sdk.occa.auditq.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dranetor.sdk.occa.auditq.IAuditQuery;
import com.dranetor.sdk.occa.pluginmgr.internal.PluginMgr;
import com.dranetor.sdk.occa.security.internal.SecuritySession;

import standin.ManagementServer;

/** The audit query client, made by its factory, against the management server's audit part. */
class AuditQueryTest
{
    private static final String START = "01/01/2026 00:00:00";
    private static final String END = "01/31/2026 23:59:59";

    @TempDir
    static Path s_dir;
    static ManagementServer s_server;
    static IAuditQuery s_audit;

    @BeforeAll
    static void start() throws Exception
    {
        Path table = s_dir.resolve("audit.tsv");
        Files.write(table, List.of(
                "01/02/2026 09:00:00\t12\t101\tSales & Margins\tPdf\t7\tcreate",
                "01/03/2026 09:00:00\t12\t101\tSales & Margins\tPdf\t7\tview",
                "01/04/2026 10:00:00\t13\t101\tSales & Margins\tPdf\t7\trefresh",
                "01/05/2026 11:00:00\t12\t101\tSales & Margins\tPdf\t7\tview",
                "01/06/2026 08:00:00\t12\t202\tStock\tExcel\t8\tcreate",
                "01/07/2026 08:00:00\t13\t202\tStock\tExcel\t8\tview",
                "01/08/2026 08:00:00\t12\t303\tPlan\tPdf\t8\tcreate",
                "01/09/2026 08:00:00\t12\t404\tLoad done\tEvent\t21\tcreate",
                "02/08/2026 08:00:00\t12\t303\tPlan\tPdf\t8\tview"), StandardCharsets.UTF_8);
        // Set before the server starts so that it serves this table.
        System.setProperty("standin.audit.table", table.toString());
        s_server = ManagementServer.start(0);
        String aps = s_server.getName();
        s_audit = AuditQueryFactory.getFactory().makeOCCA(aps, new SecuritySession(aps, "@" + aps, "", "", 12));
    }

    @Test
    void numActiveReportsCountsEachReportUsedInTheWindow()
    {
        ArrayList<AuditInfoObject> rows = new ArrayList<>();
        s_audit.numActiveReports(START, END, rows, new StringBuffer());
        // Active means viewed or refreshed in the window: 101 and 202 count, while 303 was only
        // viewed in February and 404 only created.
        assertEquals(2, rows.size());
        AuditInfoObject sales = rows.get(0);
        assertEquals("Sales & Margins", sales.getName());
        assertEquals("101", sales.getID());
        assertEquals("Pdf", sales.getReportType());
        assertEquals("7", sales.getParentId());
        // 101 has three uses, two views and a refresh, its create not counted; users 12 and 13
        // make two; the last use was the view of 01/05.
        assertEquals("3", sales.getUsageCount());
        assertEquals("1", sales.getRefreshCount());
        assertEquals("2", sales.getUserCount());
        assertEquals("01/05/2026 11:00:00", sales.getDateUsed());
    }

    @Test
    void topNActiveReportsKeepsNOfTheType()
    {
        ArrayList<AuditInfoObject> rows = new ArrayList<>();
        // With no type the top one is 101, whose three uses beat 202's one; asking for five Excel
        // reports still finds only Stock.
        s_audit.topNActiveReports(1, START, END, "", rows, new StringBuffer());
        assertEquals(1, rows.size());
        assertEquals("101", rows.get(0).getID());
        rows.clear();
        s_audit.topNActiveReports(5, START, END, "Excel", rows, new StringBuffer());
        assertEquals(1, rows.size());
        assertEquals("Stock", rows.get(0).getName());
    }

    @Test
    void topNReportsCreatedByTypeFiltersKindsAndSorts()
    {
        ArrayList<AuditInfoObject> rows = new ArrayList<>();
        s_audit.topNReportsCreatedByType(new String[] {"Pdf"}, START, END, "desc", rows, new StringBuffer());
        // Pdf reports created in the window are 101 on 01/02 and 303 on 01/08, newest first for
        // desc; asc with Excel added puts 202 of 01/06 between them.
        assertEquals(List.of("303", "101"), List.of(rows.get(0).getID(), rows.get(1).getID()));
        rows.clear();
        s_audit.topNReportsCreatedByType(new String[] {"Pdf", "Excel"}, START, END, "asc", rows, new StringBuffer());
        assertEquals(List.of("101", "202", "303"), List.of(rows.get(0).getID(), rows.get(1).getID(), rows.get(2).getID()));
    }

    @Test
    void rowCarriesTheTypeIdOfItsKind() throws Exception
    {
        ArrayList<AuditInfoObject> rows = new ArrayList<>();
        s_audit.topNReportsCreatedByType(new String[] {"Event"}, START, END, "asc", rows, new StringBuffer());
        // The row's type id is the plugin manager's type number for the Event kind, given as a
        // string.
        assertEquals(String.valueOf(new PluginMgr().getPluginInfo("Event").getType()), rows.get(0).getReportTypeId());
    }

    @Test
    void badDateLeavesTheListEmptyAndSaysWhy()
    {
        ArrayList<AuditInfoObject> rows = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        // Dates read month first, so month 13 cannot be parsed, and the parser's message becomes
        // the error text.
        s_audit.numActiveReports("13/01/2026 00:00:00", END, rows, err);
        assertEquals("Unparseable date: \"13/01/2026 00:00:00\"", err.toString());
        err.setLength(0);
        s_audit.topNActiveReports(3, START, "", "", rows, err);
        assertEquals("Date cannot be null or empty.", err.toString());
        // A null start date likewise adds nothing, leaving the list that all three calls shared
        // still empty.
        s_audit.topNReportsCreatedByType(new String[] {"Pdf"}, null, END, "asc", rows, new StringBuffer());
        assertTrue(rows.isEmpty());
    }
}
