/*
 * Writes into one XML stream that is opened lazily: the first export or finish call opens
 * BusinessObjects.xml in the destination and writes the root element, each export appends one
 * element, and finish must come last, once, to end the document and close the entry and the
 * destination. m_out and m_xml stay null until then and are shared by every call. Dependencies go
 * into the set the caller passes, for the caller to export in turn.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.nio.IBinaryDataDest;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Date;
import java.util.Set;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes each object as an InfoObject element of BusinessObjects.xml in the destination, with one
 * property element per property that the export filter keeps (all when there is none); a nested bag
 * holds its properties. With dependencies, an object's parent is exported too.
 */
public class XMLExporter extends Exporter {

    public static final String XML_ENTRY = "BusinessObjects.xml";

    private final IBinaryDataDest m_dest;
    private final ExportOptions m_options;
    private OutputStream m_out;
    private XMLStreamWriter m_xml;

    public XMLExporter(IEnterpriseSession session, IInfoStore infoStore, XSDManager xsdMgr, ExportOptions options, IBinaryDataDest dest) throws XSDException {
        super(session, infoStore, xsdMgr, options, dest);
        m_dest = dest;
        m_options = options;
    }

    protected void export(IEnterpriseSession session, IInfoStore infoStore, IInfoObject obj, XSDManager fileMgr, IDResolver resolver, Set<String> dependencies, ExportOptions options)
            throws XSDException {
        Set<String> filter = options.getNormalizedExportFilter();
        try {
            XMLStreamWriter xml = xml();
            xml.writeStartElement("InfoObject");
            for (Property p : ((PropertyBag) obj.properties()).values()) {
                String name = IDHelper.idToName(p.getID());
                // A null filter keeps every property; otherwise names are matched after conversion
                // from the property ID.
                if (filter == null || filter.contains(name)) {
                    writeProperty(xml, name, p.getValue());
                }
            }
            xml.writeEndElement();
        } catch (XMLStreamException e) {
            // XML write errors reach callers as the same I/O error kind as stream failures.
            throw new XSDException.InputOutputException(new IOException(e));
        }
        String parentCUID = obj.getParentCUID();
        // An empty parent CUID adds nothing, and the set ignores a CUID already present.
        if (options.isIncludeDependencies() && parentCUID.length() > 0) {
            dependencies.add(parentCUID);
        }
    }

    /** Ends the XML document, closes its stream and finishes the destination. */
    public void finish() throws XSDException {
        try {
            XMLStreamWriter xml = xml();
            // writeEndDocument closes the open root element, so a finish without any export still
            // writes an empty BusinessObjects root.
            xml.writeEndDocument();
            xml.close();
            // Closing the StAX writer does not close the stream under it, so the entry stream is
            // closed here before the destination is finished.
            m_out.close();
        } catch (XMLStreamException e) {
            throw new XSDException.InputOutputException(new IOException(e));
        } catch (IOException e) {
            throw new XSDException.InputOutputException(e);
        }
        m_dest.finish();
    }

    private XMLStreamWriter xml() throws XSDException, XMLStreamException {
        if (m_xml == null) {
            m_out = m_dest.getOutputStream(XML_ENTRY);
            m_xml = XMLOutputFactory.newInstance().createXMLStreamWriter(m_out, "UTF-8");
            m_xml.writeStartDocument("UTF-8", "1.0");
            m_xml.writeStartElement("BusinessObjects");
            m_xml.writeAttribute("version", String.valueOf(version));
            if (m_options.getVersionPolicy() != null) {
                // The release attribute is added only when the options carry a version policy.
                m_xml.writeAttribute("release", String.valueOf(m_options.getVersionPolicy().getRelease()));
            }
        }
        return m_xml;
    }

    private static void writeProperty(XMLStreamWriter xml, String name, Object value) throws XMLStreamException {
        xml.writeStartElement("property");
        xml.writeAttribute("name", name);
        // A nested bag recurses, writing its properties as child property elements.
        if (value instanceof PropertyBag) {
            xml.writeAttribute("type", "Bag");
            for (Property p : ((PropertyBag) value).values()) {
                writeProperty(xml, IDHelper.idToName(p.getID()), p.getValue());
            }
        } else if (value instanceof byte[]) {
            xml.writeAttribute("type", "Binary");
            xml.writeCharacters(Base64.getEncoder().encodeToString((byte[]) value));
        } else if (value instanceof Date) {
            xml.writeAttribute("type", "Date");
            xml.writeCharacters(String.valueOf(((Date) value).getTime()));
        } else if (value != null) {
            xml.writeAttribute("type", value.getClass().getSimpleName());
            xml.writeCharacters(value.toString());
        }
        xml.writeEndElement();
    }
}
