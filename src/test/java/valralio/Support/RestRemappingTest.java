/*
 * Runs BO, Rest, Remapping, URLs and WebiDocProperties against a local HTTPS REST service that is
 * started once for the class. start registers a user, universes of the old and new systems, and
 * documents with their data providers. repository() builds the in-memory repository whose titles
 * and SI_IDs the remapping looks up. Each test first logs on through BO for a token. Remapping a
 * document changes the service's copy of it, and documents 2 and 4 are only read by the tests that
 * remap them.
 */
package valralio.Support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.InfoObject;
import com.dranetor.sdk.occa.infostore.internal.InfoObjects;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import standin.RestWebService;
import valralio.BOaddons.WebiDocProperties;

class RestRemappingTest {
	static RestWebService service;
	static String server;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the service pick a free port, which getPort then reports.
		service=RestWebService.start(0);
		server="127.0.0.1:"+service.getPort();
		// the caller trusts the service's certificate, as it would with its own trust store
		KeyStore trust=KeyStore.getInstance("PKCS12");
		// load(null, null) initializes an empty store; a KeyStore must be loaded before
		// setCertificateEntry accepts an entry.
		trust.load(null,null);
		trust.setCertificateEntry("service",service.getCertificate());
		TrustManagerFactory trustManagers=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trust);
		SSLContext tls=SSLContext.getInstance("TLS");
		tls.init(null,trustManagers.getTrustManagers(),null);
		// This replaces the default factory for every later HttpsURLConnection in the JVM, so the
		// classes under test, which open their own connections, reach the service without any TLS
		// set-up of their own.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		service.addUser("Administrator","secret");
		// the universes of the old system, and those of the new one that the repository set names
		service.addUniverse(101,"Sales","unv");
		// Universe 101 (Sales) is unv and 102 (Stock) is unx in the old system. The new system's
		// 201 and 202 carry the same names, which is how remapping pairs them.
		service.addUniverse(102,"Stock","unx");
		service.addUniverse(201,"Sales","unx");
		service.addUniverse(202,"Stock","unx");
		// Document 1's query uses universe 101 and has the prompts Year? and Region?. Its second
		// data provider is an excel sheet with source XLS7 and no universe.
		service.addDocument(1,"Sales report","Public Folders/Sales").addDataProvider("Query 1","101","unv","Year?","Region?").addDataProvider("Sheet","XLS7","excel");
		service.addDocument(2,"Stock report","Public Folders/Stock").addDataProvider("Query 1","101","unv").addDataProvider("Query 2","102","unx").addDataProvider("Sheet","XLS8","excel");
		// Document 3 has no data providers at all.
		service.addDocument(3,"Empty","Public Folders");
		// Document 4 uses universe 103 (Finance), which the repository built below lacks.
		service.addDocument(4,"Finance report","Public Folders").addDataProvider("Query 1","103","unv").addDataProvider("Query 2","102","unx");
		service.addUniverse(103,"Finance","unv");
	}

	@AfterAll
	static void stop() {
		service.shutdown();
	}

	// repository objects: the universes of the new system and the documents
	static IInfoObjects repository() throws Exception {
		IInfoObjects objs=new InfoObjects(null);
		// The repository holds only the new system's universes, 201 and 202, plus three documents,
		// and it has no Finance universe.
		String[] kinds={"Universe","Universe","Webi","Webi","Webi"},titles={"Sales","Stock","Stock report","Sales report","Finance report"};
		int[] ids={201,202,2,1,4};
		for (int i=0;i<ids.length;i++) {
			IInfoObject obj=objs.add(kinds[i]);
			obj.setTitle(titles[i]);
			((InfoObject) obj).setProperty(PropertyIDs.SI_ID,ids[i]);
		}
		return objs;
	}

	@Test
	void logon() throws Exception {
		// A successful logon yields a 36-character token. A wrong password or an unknown user
		// yields an empty token, not an exception.
		assertEquals(36,new BO(server,"Administrator","secret").Token.length());
		assertEquals("",new BO(server,"Administrator","wrong").Token);
		assertEquals("",new BO(server,"Nobody","secret").Token);
	}

	@Test
	void dataProvidersWithTheirUniverses() throws Exception {
		new Rest(""); // no token left from another test
		BO.DP[] dps=new BO(server,"Administrator","secret").getDPs("1");
		assertEquals(2,dps.length);
		// Data providers are numbered DP0, DP1 in order, and the universe name comes from id 101,
		// giving Sales.
		assertEquals("DP0 Query 1 unv 101 Sales",dps[0].id+" "+dps[0].name+" "+dps[0].type+" "+dps[0].datasourceid+" "+dps[0].datasourcename);
		// The excel data provider has no universe, so its datasourcename is empty and the joined
		// string ends in a space.
		assertEquals("DP1 Sheet excel XLS7 ",dps[1].id+" "+dps[1].name+" "+dps[1].type+" "+dps[1].datasourceid+" "+dps[1].datasourcename);
	}

	@Test
	void remappDocumentOntoTheRepositoryUniverses() throws Exception {
		BO bo=new BO(server,"Administrator","secret");
		IInfoObjects repo=repository();
		// FindObject finds "Stock report" by title, which carries SI_ID 2. Query 1 (101 Sales)
		// goes to 201, Query 2 (102 Stock) goes to 202, and the sheet XLS8 is left as it is.
		bo.Remapp(BO.FindObject(repo,"Stock report"),repo);
		String doc=Rest.Get(new URLs("https://"+server).report(2));
		// The regex keeps just the dataSources element. Since "." does not match line breaks, this
		// works only while the service's reply is on one line.
		assertEquals("<dataSources><dataSourceId>201</dataSourceId><dataSourceId>202</dataSourceId><dataSourceId>XLS8</dataSourceId></dataSources>",doc.replaceAll(".*(<dataSources>.*</dataSources>).*","$1"));
		assertEquals("Saved",XMLHandler.getnodevalue(doc,"state"));
		BO.DP[] dps=bo.getDPs("2");
		// After remapping, both queries name their universes Sales and Stock of type unx, and the
		// sheet's universe name is still empty.
		assertEquals("Sales unx Stock unx ",dps[0].datasourcename+" "+dps[0].type+" "+dps[1].datasourcename+" "+dps[1].type+" "+dps[2].datasourcename);
		// a universe that the repository lacks leaves its data provider as it is, and the others are remapped
		bo.Remapp(BO.FindObject(repo,"Finance report"),repo);
		// 103 stays, since the repository has no Finance universe, while 102 becomes 202.
		assertEquals("<dataSources><dataSourceId>103</dataSourceId><dataSourceId>202</dataSourceId></dataSources>",Rest.Get(new URLs("https://"+server).report(4)).replaceAll(".*(<dataSources>.*</dataSources>).*","$1"));
	}

	@Test
	void remappingDryRun() throws Exception {
		String token=new BO(server,"Administrator","secret").Token;
		IInfoObjects repo=repository();
		Remapping remapping=new Remapping(token,"99",repo);
		// Without a report id, remapp returns this message before any request is made, so no REST
		// URL is needed here.
		assertEquals("Report ID not Set",new Remapping(token,repo).remapp());
		// For an id the service does not know, the message carries the service's error XML.
		assertTrue(remappAt(remapping).startsWith("Report ID not correct\nreport xml :<error>"));
		// The same Remapping object is reused on document 3, which has no data providers.
		remapping.setReport("3");
		assertEquals("No Dataproviders found",remapping.remapp());
		// Unlike BO.Remapp, which skips a universe missing from the repository, Remapping stops
		// with this message for 103.
		assertEquals("Univ not found for Datasource103",remappAt(new Remapping(token,"4",repo)));
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		Remapping onReport=new Remapping(token,BO.FindObject(repo,"Sales report"),repo);
		// Output is captured so the printed prompts can be checked; the finally block restores
		// System.out even if the assertion fails.
		System.setOut(new PrintStream(printed,true));
		try {
			assertEquals("Remapping not performed",remappAt(onReport));
		} finally {
			System.setOut(out);
		}
		String lines=printed.toString();
		assertTrue(lines.contains("parameters found for dp DP0") && lines.contains("<name>Year?</name>") && lines.contains("<name>Region?</name>"),lines);
		// No printed line may be the bare word null.
		assertFalse(lines.lines().anyMatch("null"::equals),lines);
	}

	static String remappAt(Remapping remapping) throws Exception {
		remapping.setRestURL("https://"+server);
		return remapping.remapp();
	}

	@Test
	void docPath() throws Exception {
		String token=new BO(server,"Administrator","secret").Token;
		// The document path is its folder path. A token the service does not accept gives an empty
		// string, not an exception.
		assertEquals("Public Folders/Sales",new WebiDocProperties(token,"https://"+server).getDocPath("1"));
		assertEquals("",new WebiDocProperties("stale","https://"+server).getDocPath("1"));
	}

	@Test
	void urlBuilders() {
		URLs url=new URLs("http://h:1");
		// Every URL is built under the base, which adds /biprws to the server address.
		assertEquals("http://h:1/biprws",url.base());
		assertEquals("http://h:1/biprws/logon/long",url.Logon());
		assertEquals("http://h:1/biprws/logoff",url.Logoff());
		assertEquals("http://h:1/biprws/infostore",url.Store());
		assertEquals("http://h:1/biprws/raylight/v1/documents/7/dataproviders",url.dataproviders(7));
		// The int and String overloads build the same URL.
		assertEquals(url.dataproviders(7),url.dataproviders("7"));
		assertEquals("http://h:1/biprws/raylight/v1/universes/9",url.Universe(9));
		assertEquals(url.Universe(9),url.Universe("9"));
		// remapp puts the origin data provider ids and the target data source id into the query
		// string.
		assertEquals("http://h:1/biprws/raylight/v1/documents/7/dataproviders/mappings?originDataproviderIds=DP0&targetDatasourceId=9",url.remapp(7,"DP0",9));
		assertEquals(url.remapp(7,"DP0",9),url.remapp("7","DP0","9"));
		assertEquals("http://h:1/biprws/raylight/v1/documents/7",url.report(7));
		assertEquals(url.report(7),url.report("7"));
	}
}
