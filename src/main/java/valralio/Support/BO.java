/*
 * Logs on to a BI platform REST service and remaps a document's data providers onto universes
 * found by title. A BO gets its token either by logging on with a user name and password or from a
 * token passed in, and builds every endpoint through URLs. Remapp calls getDPs, which lists the
 * document's providers and then reads each one in detail. It then matches each non-excel
 * provider's universe name against the supplied info objects. For each match it posts a mapping,
 * then gets and puts the document, printing every reply to standard output.
 */
package valralio.Support;

import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BO {
	URLs url;
	public String Token;
	/**
	 * Excel providers are skipped and a provider with no matching universe is only reported, so
	 * one failure never stops the others; the token is returned as it was.
	 */
	public String Remapp(IInfoObject report, IInfoObjects univs) throws Exception {
		String Log="";
		Rest call=new Rest(Token);
		DP[] dps=getDPs(String.valueOf(report.getID()));
		for (int i=0;i<dps.length;i++) {
			if (!dps[i].type.equals("excel")) {
				System.out.println(report.getTitle()+"-"+  dps[i].id+"-"+dps[i].datasourcename+"-"+dps[i].type);
				IInfoObject univ=FindObject(univs,dps[i].datasourcename);
				if (univ==null) {
					System.out.println("Univ not found for Datasource"+dps[i].datasourceid);
					continue;
				}
				System.out.println(url.remapp(report.getID(), dps[i].id, univ.getID()));
				// The mapping is posted with an empty body; any reply whose root element is not
				// "success" is printed.
				String remappxml=Rest.Post(url.remapp(report.getID(), dps[i].id, univ.getID()),"");
				if (! XMLHandler.getrootnode(remappxml).equals("success")) System.out.println(remappxml);

				System.out.println(Rest.Get(url.report(report.getID())));
				System.out.println(Rest.Put(url.report(report.getID()), ""));
				}
		}
		return Token;
	}
	/**
	 * Makes one GET for the provider list, then one GET for each provider and one for its
	 * universe, so n providers cost 2n+1 calls; with no dataprovider elements it returns an empty
	 * array.
	 */
	public DP[] getDPs(String DocID) throws Exception {
		DP[] dps=null;
		Rest call=new Rest(Token);
		Document Doc=XMLHandler.convertStringToDom(Rest.Get(url.dataproviders(DocID)));
		NodeList nodes=Doc.getElementsByTagName("dataprovider");
		dps=new DP[nodes.getLength()];
		for (int i=0;i<nodes.getLength();i++) {
			dps[i]=new DP(Rest.Get(url.dataproviders(DocID)+"/"+getDPID(nodes.item(i))));
			// The name has to be filled in here because a provider's own XML carries only the data
			// source id.
			dps[i].datasourcename=getUnivName(call,dps[i].datasourceid);
		}
		return dps;
	}

	public String getUnivName(Rest call, String UnivID) throws Exception {
		return new Univ(Rest.Get(url.Universe(UnivID))).name;
	}

	/**
	 * Copying the node into its own Document keeps the "id" lookup inside this one provider's
	 * element.
	 */
	String getDPID(Node node) throws Exception {
		Document doc=XMLHandler.nodeToDom(node);
		return XMLHandler.getnodevalue(doc, "id");
	}
	/**
	 * Linear scan by exact title; the first match wins and null means no object had that title.
	 */
	public static IInfoObject FindObject(IInfoObjects objs, String name) {
		IInfoObject Obj=null;
		Iterator<IInfoObject> iter=objs.iterator();
		while (iter.hasNext()) {
			Obj=iter.next();
			if (Obj.getTitle().equals(name))
				return Obj;
		}
		return null;
	}
	/**
	 * Inner, non-static class, so instances need an enclosing BO.
	 */
	public class Univ {
		public String id,name,type;
		public Univ(String xml) throws Exception {
			Document Doc=XMLHandler.convertStringToDom(xml);
			id=XMLHandler.getnodevalue(Doc, "id");
			name=XMLHandler.getnodevalue(Doc, "name");
			type=XMLHandler.getnodevalue(Doc, "dataSourceType");
		}
	}

	/**
	 * The datasourcename field is left unset here and filled in by getDPs.
	 */
	public class DP {
		public String id,name,type,datasourceid,datasourcename;
		public DP(String xml) throws Exception {
			Document Doc=XMLHandler.convertStringToDom(xml);
			id=XMLHandler.getnodevalue(Doc, "id");
			name=XMLHandler.getnodevalue(Doc, "name");
			type=XMLHandler.getnodevalue(Doc, "dataSourceType");
			datasourceid=XMLHandler.getnodevalue(Doc, "dataSourceId");
		}
	}

	/**
	 * Logs on at once, so building this object already makes a network call.
	 */
	public BO (String Server, String User, String Pass) throws Exception {
		url=new URLs("https://"+Server);
		Token=logon(User,Pass);
	}
	public BO (String Server, String token) throws Exception {
		url=new URLs("https://"+Server);
		Token=token;
	}
	/**
	 * The auth attribute is always secEnterprise, whatever options the attribute lists.
	 */
	public String logon(String boUsername, String boPassword) throws Exception {
		String xmlString="<attrs><attr name=\"userName\" type=\"string\" >"+escapeXml(boUsername)+"</attr><attr name=\"password\" type=\"string\" >"+escapeXml(boPassword)+"</attr><attr name=\"auth\" type=\"string\" possibilities=\"secEnterprise,secLDAP,secWinAD,secSAPR3\">secEnterprise</attr></attrs>";
		return getLogonTokenFromXML(Rest.Post(url.Logon(),xmlString));
	}
	// escapes XML special characters so credentials cannot alter the logon document
	private static String escapeXml(String value) {
		// A null value is returned as null; "&" is replaced first so the ampersands added by the
		// later replacements are not escaped twice.
		if (value==null) return null;
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
	}
	/**
	 * Returns the text of the first attr whose name is logonToken, or "" when the reply has none.
	 */
	public String getLogonTokenFromXML(String xmlString) throws Exception {
		Document doc=XMLHandler.convertStringToDom(xmlString);
		NodeList nodes=doc.getElementsByTagName("attr");
		for (int i=0;i<nodes.getLength();i++) {
			Element element = (Element) nodes.item(i);
			if (element.getAttribute("name").equals("logonToken")) return element.getTextContent();
		}
		return "";
	}
}
