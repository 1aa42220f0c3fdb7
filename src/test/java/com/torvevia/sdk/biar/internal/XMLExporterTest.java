/*
 * Builds a folder holding three Txt objects through an info store opened on an in-JVM
 * ManagementServer. It then runs XMLExporter over queried objects into three kinds of destination
 * and reads the output back. read parses the exported XML into a map from each InfoObject's
 * SI_NAME to its property names, so the tests can compare which objects and properties were
 * written. The tests cover the export filter, files fetched from the server, a link file for a
 * shared document, failures reported to a callback or thrown, dependency export, and a path that
 * would leave the destination folder.
 */
package com.torvevia.sdk.biar.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.InfoStoreFactory;
import com.dranetor.sdk.occa.security.internal.SecuritySession;
import com.dranetor.sdk.properties.IProperties;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.IExportCallback;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.io.FileStore;
import com.torvevia.sdk.biar.internal.io.FileStoreAdapter;
import com.torvevia.sdk.biar.internal.io.MixedArchiveDestination;
import com.torvevia.sdk.biar.internal.io.UnpackedArchiveDestination;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.ManagementServer;

/**
 * Exports objects of the repository stand-in, started in this JVM, and reads the archive back. The
 * server stays up until the JVM ends: the JVM's service manager keeps its cluster, and a later
 * refresh of every cluster would wait on a server that was shut down.
 */
class XMLExporterTest {

    private static ManagementServer s_server;
    private static IInfoStore s_store;
    private static int s_folder, s_a, s_b, s_c;
    /**
     * Filled in start with i * 31 cut to a byte, so neighbouring bytes differ and a misplaced byte
     * in the exported copy would fail the array comparison.
     */
    private static final byte[] DATA = new byte[150000];

    @BeforeAll
    static void start() throws Exception {
        s_server = ManagementServer.start(0);
        String aps = s_server.getName();
        // The session gets empty strings for its other fields. The store opened on the server's
        // name is the one commit and query use.
        s_store = InfoStoreFactory.getFactory().makeOCCA(aps, new SecuritySession(aps, "", "", "", 12));
        // The folder is committed with parent 0, and the dependency test shows it lands under
        // "Root Folder". A, B and C are its direct children.
        s_folder = commit("Folder", 0, "Export");
        s_a = commit("Txt", s_folder, "A");
        s_b = commit("Txt", s_folder, "B");
        s_c = commit("Txt", s_folder, "C");
        for (int i = 0; i < DATA.length; i++)
            DATA[i] = (byte) (i * 31);
        // Only A gets the large file and B a one-byte file. C gets no file, though its SI_FILES
        // names gone.txt.
        s_server.putFile(s_a, "a.txt", DATA);
        s_server.putFile(s_b, "b.txt", new byte[] { 1 });
    }

    /** A and B share document 77; C names a file that the server does not have. */
    private static int commit(String kind, int parent, String name) throws Exception {
        // Adds one object of the given kind to a new collection, commits it and returns the id it
        // was given.
        IInfoObjects objs = s_store.newInfoObjectCollection();
        IInfoObject obj = objs.add(kind);
        obj.setTitle(name);
        obj.setParentID(parent);
        // The length check picks out only the one-letter titles, so the folder gets no property
        // bag. The (Object) cast lets the conditional mix a String and an int.
        if (name.length() == 1) {
            IProperties shared = obj.properties().getProperties(name.equals("C") ? "SI_FILES" : "SI_SHARED_DOC", true);
            shared.setProperty("SI_TOTAL", 1);
            shared.setProperty("1", name.equals("C") ? "gone.txt" : (Object) 77);
        }
        s_store.commit(objs);
        return obj.getID();
    }

    private static IInfoObjects query(int... ids) throws Exception {
        StringBuilder in = new StringBuilder();
        // The ids are joined with ", " into the IN list. ORDER BY SI_ID fixes the order of the
        // result, which the first test relies on when it takes get(0) and get(1) as A and B.
        for (int id : ids)
            in.append(in.length() == 0 ? "" : ", ").append(id);
        return s_store.query("SELECT * FROM CI_INFOOBJECTS, CI_SYSTEMOBJECTS WHERE SI_ID IN (" + in + ") ORDER BY SI_ID");
    }

    /** Each InfoObject of the XML: its SI_NAME and the names of its properties. */
    private static Map<String, Set<String>> read(byte[] xml) throws Exception {
        NodeList objs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
                .getDocumentElement().getElementsByTagName("InfoObject");
        Map<String, Set<String>> read = new TreeMap<String, Set<String>>();
        for (int i = 0; i < objs.getLength(); i++) {
            Set<String> names = new TreeSet<String>();
            String title = null;
            // Each child node of an InfoObject is cast to Element, so this parsing expects the XML
            // to hold no text nodes between properties.
            for (org.w3c.dom.Node n = objs.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                Element p = (Element) n;
                names.add(p.getAttribute("name"));
                if (p.getAttribute("name").equals("SI_NAME"))
                    title = p.getTextContent();
            }
            read.put(title, names);
        }
        return read;
    }

    @Test
    void exportsObjectsAndTheirFilesIntoAMixedDestination(@TempDir File dir) throws Exception {
        Map<Integer, BIARException> failed = new HashMap<Integer, BIARException>();
        // EXPORT_FILE_FROM_FRS writes the objects' files, and OUTPUT_IDS makes addObjects fill the
        // given set with the ids it exported.
        ExportOptions opts = new ExportOptions().setLegacyOptions(XMLOptions.EXPORT_FILE_FROM_FRS | XMLOptions.OUTPUT_IDS);
        // The mixed-case filter keeps SI_NAME and SI_KIND, and the two CUID properties are added,
        // as the kept set checks below.
        opts.setExportFilter(new HashSet<Object>(Arrays.asList("si_name", "SI_KIND")));
        opts.setCallback(new IExportCallback() {
            public void onSuccess(int id) {
            }

            // Failures are collected per id instead of being thrown, so C's missing file ends up
            // in the map while A and B still export.
            public void onFailure(int id, BIARException e) {
                failed.put(id, e);
            }
        });
        IInfoObjects objs = query(s_a, s_b, s_c);

        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // The XML goes to the in-memory stream, and the files go into dir.
        MixedArchiveDestination dest = new MixedArchiveDestination(xml, dir.getPath());
        XMLExporter exporter = new XMLExporter(null, s_store, new XSDManager(), opts, dest);
        Set<Integer> ids = new HashSet<Integer>();
        exporter.addObjects(objs, ids);
        exporter.finish();

        assertEquals(new HashSet<Integer>(Arrays.asList(s_a, s_b)), ids);
        assertInstanceOf(XSDException.CESDKException.class, failed.get(s_c).getCause());
        Set<String> kept = new TreeSet<String>(Arrays.asList("SI_CUID", "SI_KIND", "SI_NAME", "SI_PARENT_CUID"));
        Map<String, Set<String>> read = read(xml.toByteArray());
        assertEquals(new TreeSet<String>(Arrays.asList("A", "B")), read.keySet());
        assertEquals(kept, read.get("A"));

        // A's file is written in full as <cuid>.001. B shares document 77 with A, so B gets no
        // copy of its own; it gets a <cuid>.001.blk file whose text names A's file.
        String a = ((IInfoObject) objs.get(0)).getCUID(), b = ((IInfoObject) objs.get(1)).getCUID();
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, a + ".001").toPath()));
        assertEquals(a + ".001", new String(Files.readAllBytes(new File(dir, b + ".001.blk").toPath()), StandardCharsets.UTF_8));
        assertEquals(false, new File(dir, b + ".001").exists());
        // A path containing ".." is refused, so no entry can be written outside dir.
        assertThrows(XSDException.InvalidExportFilePathException.class, () -> dest.getOutputStream("../escape"));
    }

    @Test
    void addsDependenciesIntoAnUnpackedDestination(@TempDir File dir) throws Exception {
        File xml = new File(dir, "out.xml");
        // With EXPORT_DEPENDENCIES, A's parent Export and its Root Folder are exported too.
        // Without EXPORT_FILE_FROM_FRS the SI_FILES property is written but no file lands in dir,
        // which holds only out.xml.
        ExportOptions opts = new ExportOptions().setLegacyOptions(XMLOptions.EXPORT_DEPENDENCIES);
        XMLExporter exporter = new XMLExporter(null, s_store, new XSDManager(), opts,
                new UnpackedArchiveDestination(xml.getPath(), dir.getPath()));
        exporter.addObjects(query(s_a), null);
        exporter.finish();
        Map<String, Set<String>> read = read(Files.readAllBytes(xml.toPath()));
        assertEquals(new TreeSet<String>(Arrays.asList("A", "Export", "Root Folder")), read.keySet());
        assertEquals(true, read.get("A").contains("SI_FILES"));
        assertEquals(Arrays.asList("out.xml"), Arrays.asList(dir.list()));

        // With dependencies turned off on the same options, only the queried objects are exported:
        // out.xml is written again and holds just A and B.
        opts.setIncludeDependencies(false);
        exporter = new XMLExporter(null, s_store, new XSDManager(), opts, new UnpackedArchiveDestination(xml.getPath(), dir.getPath()));
        exporter.addObjects(query(s_a, s_b), null);
        exporter.finish();
        assertEquals(new TreeSet<String>(Arrays.asList("A", "B")), read(Files.readAllBytes(xml.toPath())).keySet());
    }

    @Test
    void aFileThatCannotBeReadEndsTheExportUnlessOnlyLogged() throws Exception {
        FileStore fs = new FileStore();
        FileStoreAdapter dest = new FileStoreAdapter(fs);
        // LOG_FRS_ERRORS_ONLY lets the export continue past C's missing file. C is left out of
        // both the XML and the ids, while B and its one-byte file are stored.
        ExportOptions opts = new ExportOptions().setLegacyOptions(XMLOptions.EXPORT_FILE_FROM_FRS | XMLOptions.OUTPUT_IDS
                | XMLOptions.LOG_FRS_ERRORS_ONLY);
        XMLExporter exporter = new XMLExporter(null, s_store, new XSDManager(), opts, dest);
        Set<Integer> ids = new HashSet<Integer>();
        exporter.addObjects(query(s_b, s_c), ids);
        exporter.finish();
        assertEquals(new HashSet<Integer>(Arrays.asList(s_b)), ids);
        assertEquals(new TreeSet<String>(Arrays.asList("B")),
                read(dest.getBinaryData(XMLExporter.XML_ENTRY).getInputStream().readAllBytes()).keySet());
        String b = ((IInfoObject) query(s_b).get(0)).getCUID();
        assertArrayEquals(new byte[] { 1 }, dest.getBinaryData(b + ".001").getInputStream().readAllBytes());
        fs.dispose();

        // Without LOG_FRS_ERRORS_ONLY and with no callback set on these options, C's missing file
        // makes addObjects throw CESDKException.
        opts.setLogFRSErrors(false);
        FileStore fs2 = new FileStore();
        XMLExporter failing = new XMLExporter(null, s_store, new XSDManager(), opts, new FileStoreAdapter(fs2));
        assertThrows(XSDException.CESDKException.class, () -> failing.addObjects(query(s_c), null));
        fs2.dispose();
    }
}
