/*
 * Parses XML strings into DOM documents and looks elements up by tag name anywhere below a node;
 * the string methods reparse on each call, so reading several values is cheaper from one
 * convertStringToDom result.
 */
package valralio.Support;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLHandler {
	public static Document convertStringToDom(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
	public static String getnodevalue(String xml, String tag) throws Exception {
		return getnodevalue(convertStringToDom(xml),tag);
	}
	// text of the first element named tag under a document or an element, "" when there is none
	public static String getnodevalue(Node node, String tag) {
		// Only a Document or an Element is accepted; any other node kind fails the cast.
		NodeList nodes=node instanceof Document ? ((Document) node).getElementsByTagName(tag) : ((Element) node).getElementsByTagName(tag);
		return nodes.getLength()==0 ? "" : nodes.item(0).getTextContent();
	}
	public static int countNodes(String xml, String tag) throws Exception {
		return convertStringToDom(xml).getElementsByTagName(tag).getLength();
	}
	public static Node getNode(Document doc, String tag, int index) {
		// item returns null when index is at or past the number of matches.
		return doc.getElementsByTagName(tag).item(index);
	}
	public static Document nodeToDom(Node node) throws Exception {
		Document doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// A node of another document can't be appended directly, so importNode deep-copies it in
		// as the new root.
		doc.appendChild(doc.importNode(node,true));
		return doc;
	}
	public static String getrootnode(String xml) throws Exception {
		return convertStringToDom(xml).getDocumentElement().getNodeName();
	}
}
