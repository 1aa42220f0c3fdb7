/*
 * Reads a Web Intelligence document's XML by id through the static Rest.Get call and returns the
 * text of its "path" node.
 */
package valralio.BOaddons;

import valralio.Support.Rest;
import valralio.Support.XMLHandler;

public class WebiDocProperties {
	Rest web;
	String BaseURL;
	public WebiDocProperties(String Token, String URL){
		new Rest(Token);
		BaseURL=URL;
	}
	public String getDocPath(String DocID) throws Exception{
		String XML=Rest.Get(BaseURL+"/biprws/raylight/v1/documents/"+DocID);
		return XMLHandler.getnodevalue(XML,"path");
	}
}
