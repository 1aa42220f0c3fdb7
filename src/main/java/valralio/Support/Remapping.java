/*
 * Walks a document's data providers over REST and checks that each non-excel provider's universe
 * exists among the supplied info objects. It prints any prompt parameters it finds. The server
 * root must be given with setRestURL, and the document id comes either from a constructor or from
 * setReport. remapp returns a message string in every case, and its last statement returns
 * "Remapping not performed".
 */
package valralio.Support;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Remapping {
	String reportid,ses,URL;
	IInfoObjects Universes;
	Rest rest;
	public Remapping(String ses,IInfoObject Report,IInfoObjects Universes) throws SDKException{
		this.reportid=Integer.toString(Report.getID());
		this.ses=ses;
		this.Universes=Universes;
		rest=new Rest(ses);
	}
	public Remapping(String ses,String Report,IInfoObjects Universes) throws SDKException{
		this.reportid=Report;
		this.ses=ses;
		this.Universes=Universes;
		rest=new Rest(ses);
	}
	/**
	 * Leaves reportid null, so setReport must be called before remapp or it returns "Report ID not
	 * Set".
	 */
	public Remapping(String ses,IInfoObjects Universes) throws SDKException{
		
		this.ses=ses;
		this.Universes=Universes;
		rest=new Rest(ses);
	}
	/**
	 * Both setReport overloads only store the id and return a message confirming it.
	 */
	public String setReport(String report){
		reportid=report;
		return "report set to "+reportid;
	}
	public String setRestURL(String URL) {
		this.URL=URL;
		return "Restfull URL Set to "+this.URL;
	}
	public String setReport(IInfoObject Report) {
		reportid=Integer.toString(Report.getID());
		return "report set to "+reportid;
	}
	public String remapp () throws Exception {
		new XMLHandler();
		if (reportid==null) return "Report ID not Set";
		// If setRestURL was never called, URL is null and string concatenation makes this start
		// with "null".
		String docurl=URL+"/biprws/raylight/v1/documents/"+reportid;
		String Report=Rest.Get(docurl);
		// The document's XML must echo the same id back; otherwise the call stops and returns the
		// XML and both ids.
		if (!XMLHandler.getnodevalue(Report, "id").equals(reportid))
			return "Report ID not correct\nreport xml :"+Report+"\nreport id:"+reportid+"report id found as :"+XMLHandler.getnodevalue(Report, "id");
		String DPs=Rest.Get(docurl+"/dataproviders");
		if (XMLHandler.countNodes(DPs, "id")==0)
			return "No Dataproviders found";
		Document qlist=XMLHandler.convertStringToDom(DPs);
		// Loops once per "id" node in the provider list, counting again on every check, and reads
		// the i-th dataprovider element on each pass.
		for (int i=0;i<XMLHandler.countNodes(DPs, "id");i++) {
			Node node=XMLHandler.getNode(qlist,"dataprovider",i);
			String DataSourceID=XMLHandler.getnodevalue(node, "dataSourceId");
			String ID=XMLHandler.getnodevalue(node, "id");
			String DataSourceType=XMLHandler.getnodevalue(node, "dataSourceType");
			if (DataSourceType.equals("excel")) continue;
			// The universe name is read from the sl/v1 universe resource, not the raylight one BO
			// uses.
			String univName=Rest.getValueOf(URL+"/biprws/sl/v1/universes/"+DataSourceID,"name");
			IInfoObject Univ=BO.FindObject(Universes, univName);
			// Unlike BO.Remapp, the first unmatched provider ends the whole call.
			if (Univ==null)
				return "Univ not found for Datasource"+DataSourceID;
			String UnivID=Integer.toString(Univ.getID());
			String parameters=Rest.Get(docurl+"/dataproviders/"+ID+"/parameters");
			// When a provider has parameters, the raw XML and its first parameter node are
			// printed.
			if (XMLHandler.countNodes(parameters, "parameter")>0) {
				System.out.println("parameters found for dp "+ID+" searched with url :"+docurl+"/dataproviders/"+ID+"/parameters");
				System.out.println(parameters);
				System.out.println(XMLHandler.getNode(XMLHandler.convertStringToDom(parameters), "parameter", 0));
			}
		}
		
		return "Remapping not performed";
	}
	public class Parameters {
		String Type,DPID,id,Previous;
	}
}
