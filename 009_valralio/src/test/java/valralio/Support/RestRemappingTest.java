package valralio.Support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.RestWebService;
import valralio.BOaddons.WebiDocProperties;

class RestRemappingTest {
	static RestWebService service;
	static String server;

	@BeforeAll
	static void start() throws Exception {
		service=RestWebService.start(0);
		server="127.0.0.1:"+service.getPort();
		service.addUser("Administrator","secret");
		service.addDocument(1,"Sales report","Public Folders/Sales");
	}

	@AfterAll
	static void stop() {
		service.shutdown();
	}

	@Test
	void urlBuilders() {
		URLs url=new URLs("http://h:1");
		assertEquals("http://h:1/biprws",url.base());
		assertEquals("http://h:1/biprws/logon/long",url.Logon());
		assertEquals("http://h:1/biprws/logoff",url.Logoff());
		assertEquals("http://h:1/biprws/infostore",url.Store());
		assertEquals("http://h:1/biprws/raylight/v1/documents/7/dataproviders",url.dataproviders(7));
		assertEquals(url.dataproviders(7),url.dataproviders("7"));
		assertEquals("http://h:1/biprws/raylight/v1/universes/9",url.Universe(9));
		assertEquals(url.Universe(9),url.Universe("9"));
		assertEquals("http://h:1/biprws/raylight/v1/documents/7/dataproviders/mappings?originDataproviderIds=DP0&targetDatasourceId=9",url.remapp(7,"DP0",9));
		assertEquals(url.remapp(7,"DP0",9),url.remapp("7","DP0","9"));
		assertEquals("http://h:1/biprws/raylight/v1/documents/7",url.report(7));
		assertEquals(url.report(7),url.report("7"));
	}

	@Test
	void docPath() throws Exception {
		URLs url=new URLs("http://"+server);
		String token=XMLHandler.getnodevalue(Rest.Post(url.Logon(),"<attrs><attr name=\"userName\">Administrator</attr><attr name=\"password\">secret</attr></attrs>"),"attr");
		assertEquals("Public Folders/Sales",new WebiDocProperties(token,"http://"+server).getDocPath("1"));
		assertEquals("",new WebiDocProperties("stale","http://"+server).getDocPath("1"));
	}
}
