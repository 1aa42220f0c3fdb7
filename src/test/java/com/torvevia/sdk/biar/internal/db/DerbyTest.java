/*
 * Tests the Derby helper. createConnectionURL builds embedded Derby URLs that create the database,
 * and getConnection opens a connection that supports tables, inserts and queries. The Derby system
 * home must be a Derby_ folder directly under the path stored as TEMP_PATH. A private static field
 * must point at a settings file three folders above java.home.
 */
package com.torvevia.sdk.biar.internal.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class DerbyTest {

    @Test
    void connectionUrlsAndAWorkingConnection() throws Exception {
        Derby derby = Derby.getInstance();
        // With false the name is used as given. With true a dot and a suffix free of ';' and ':'
        // are added, and two calls give different names, so each call names a new database.
        assertEquals("jdbc:derby:biar;create=true", derby.createConnectionURL("biar", false));
        String url = derby.createConnectionURL("biar", true);
        assertTrue(url.matches("jdbc:derby:biar\\.[^;:]+;create=true"), url);
        assertNotEquals(url, derby.createConnectionURL("biar", true));

        // The connection must handle DDL, a prepared insert and a query against the database named
        // by the unique url.
        try (Connection c = Derby.getConnection(url)) {
            try (Statement s = c.createStatement()) {
                s.executeUpdate("CREATE TABLE T (CUID VARCHAR(32))");
            }
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO T VALUES (?)")) {
                ps.setString(1, "Abc");
                ps.executeUpdate();
            }
            try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT CUID FROM T")) {
                assertTrue(rs.next());
                assertEquals("Abc", rs.getString(1));
            }
        }
        // Read after connecting, the home folder must start with Derby_ and sit directly under the
        // TEMP_PATH entry of getHashMap. Both sides are compared in canonical form, so links and
        // relative parts do not affect the result.
        File dbHome = new File(System.getProperty("derby.system.home"));
        assertTrue(dbHome.getName().startsWith("Derby_"));
        assertEquals(new File(Derby.getHashMap().get(Derby.TEMP_PATH)).getCanonicalFile(),
                dbHome.getParentFile().getCanonicalFile());
    }

    @Test
    void settingsFileIsLookedForThreeFoldersAboveJavaHome() throws Exception {
        Derby.getInstance();
        // The private static field is read by reflection after getInstance. It must name
        // Data/UMT/UMT_properties.txt in the folder three levels above the canonical java.home.
        Field file = Derby.class.getDeclaredField("file");
        file.setAccessible(true);
        File top = new File(System.getProperty("java.home")).getCanonicalFile().getParentFile().getParentFile()
                .getParentFile();
        assertEquals(new File(top, "Data/UMT/UMT_properties.txt"), ((File) file.get(null)).getCanonicalFile());
    }
}
