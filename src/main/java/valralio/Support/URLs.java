package valralio.Support;

public class URLs  {
String BO;
private String base;
public URLs (String bo)  {
BO=bo;
// The base is computed once here, so changing BO later does not change the strings returned.
base=base();
}

public String base() {
return BO+"/biprws";
}
public String Logon(){
return base+"/logon/long";
}
public String Logoff() {
return base+"/logoff";
}
public String Store() {
return base+"/infostore";
}
public String dataproviders(String ID) {
return base+"/raylight/v1/documents/"+ID+"/dataproviders";
}
public String dataproviders(int ID) {
	return base+"/raylight/v1/documents/"+ID+"/dataproviders";
	}	
public String Universe(String ID) {
	return base+"/raylight/v1/universes/"+ID;
}
public String Universe(int ID) {
	return base+"/raylight/v1/universes/"+ID;
}
/**
 * The data provider id and target data source id are passed as query parameters, for example
 * originDataproviderIds=DP1&targetDatasourceId=42.
 */
public String remapp(String reportID, String DPID, String UnivID) {
return base+"/raylight/v1/documents/"+reportID+"/dataproviders/mappings?originDataproviderIds="+DPID+"&targetDatasourceId="+UnivID;
}
public String remapp(int reportID, String DPID, int UnivID) {
	return base+"/raylight/v1/documents/"+reportID+"/dataproviders/mappings?originDataproviderIds="+DPID+"&targetDatasourceId="+UnivID;
}
public String report(String id){
	return base+"/raylight/v1/documents/"+id;
}
public String report(int id){
	return base+"/raylight/v1/documents/"+id;
}
}
