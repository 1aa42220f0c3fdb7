/*
 * Stand-in for the document server's REST web service that valralio.Support calls: the JDK's HttpsServer on
 * 127.0.0.1, under a self-signed certificate for 127.0.0.1 that the JDK's keytool makes at start, with in-memory users, logon tokens, documents, data providers and universes. Every call but logon
 * needs a live token; errors answer an XML error body with their HTTP status.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RestWebService
{
    /** The header that carries the logon token; the client's valralio.Support.Rest.TOKEN_HEADER. */
    static final String TOKEN_HEADER = "X-LogonToken";
    private static final String CONTEXT = "/biprws";

    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final Certificate certificate;
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Universe> universes = new ConcurrentHashMap<>();
    private final Map<String, Document> documents = new ConcurrentHashMap<>();

    private RestWebService(int port) throws IOException
    {
        KeyStore keys = selfSigned();
        try
        {
            certificate = keys.getCertificate("standin");
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e);
        }
        server.createContext(CONTEXT, this::handle);
        server.start();
    }

    /** Starts the service on 127.0.0.1:port (0 = a free port). */
    public static RestWebService start(int port) throws IOException
    {
        return new RestWebService(port);
    }

    /** A key pair and its self-signed certificate for 127.0.0.1, made by the JDK's keytool. */
    private static KeyStore selfSigned() throws IOException
    {
        Path file = Files.createTempFile("standin", ".p12");
        Files.delete(file);
        try
        {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "standin", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-keystore", file.toString(), "-storepass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).start();
            String printed = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0)
                throw new IOException("keytool: " + printed);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file))
            {
                keys.load(in, STORE_PASSWORD);
            }
            return keys;
        }
        catch (GeneralSecurityException | InterruptedException e)
        {
            throw new IOException(e);
        }
        finally
        {
            Files.deleteIfExists(file);
        }
    }

    /** The certificate that a caller trusts to reach this service. */
    public Certificate getCertificate()
    {
        return certificate;
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void shutdown()
    {
        server.stop(0);
    }

    public void addUser(String name, String password)
    {
        users.put(name, password);
    }

    /** A universe; its id is the repository object's id. */
    public void addUniverse(int id, String name, String dataSourceType)
    {
        universes.put(String.valueOf(id), new Universe(String.valueOf(id), name, dataSourceType));
    }

    public Document addDocument(int id, String name, String path)
    {
        Document doc = new Document(String.valueOf(id), name, path);
        documents.put(doc.id, doc);
        return doc;
    }

    private static final class Universe
    {
        final String id, name, type;

        Universe(String id, String name, String type)
        {
            this.id = id;
            this.name = name;
            this.type = type;
        }

        String xml()
        {
            return "<universe>" + tag("id", id) + tag("name", name) + tag("dataSourceType", type) + "</universe>";
        }
    }

    public static final class Document
    {
        final String id, name, path;
        final List<DataProvider> dataProviders = new ArrayList<>();
        String state = "Original";

        Document(String id, String name, String path)
        {
            this.id = id;
            this.name = name;
            this.path = path;
        }

        /** Adds data provider "DP0", "DP1", ... on the given data source, with the given prompts. */
        public Document addDataProvider(String name, String dataSourceId, String dataSourceType, String... prompts)
        {
            dataProviders.add(new DataProvider("DP" + dataProviders.size(), name, dataSourceId, dataSourceType,
                    prompts));
            return this;
        }

        synchronized String xml()
        {
            StringBuilder xml = new StringBuilder("<document>").append(tag("id", id)).append(tag("name", name))
                    .append(tag("path", path)).append(tag("state", state)).append("<dataSources>");
            for (DataProvider dp : dataProviders)
                xml.append(tag("dataSourceId", dp.dataSourceId));
            return xml.append("</dataSources></document>").toString();
        }

        DataProvider dataProvider(String dpId)
        {
            for (DataProvider dp : dataProviders)
                if (dp.id.equals(dpId))
                    return dp;
            throw new Failure(404, "No data provider " + dpId + " in document " + id);
        }
    }

    private static final class DataProvider
    {
        final String id, name;
        final String[] prompts;
        String dataSourceId, dataSourceType;

        DataProvider(String id, String name, String dataSourceId, String dataSourceType, String[] prompts)
        {
            this.id = id;
            this.name = name;
            this.dataSourceId = dataSourceId;
            this.dataSourceType = dataSourceType;
            this.prompts = prompts;
        }

        String xml()
        {
            return "<dataprovider>" + tag("id", id) + tag("name", name) + tag("dataSourceId", dataSourceId)
                    + tag("dataSourceType", dataSourceType) + "</dataprovider>";
        }
    }

    private static final class Failure extends RuntimeException
    {
        final int status;

        Failure(int status, String message)
        {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException
    {
        int status = 200;
        String answer;
        try
        {
            answer = answer(ex);
        }
        catch (Failure f)
        {
            status = f.status;
            answer = "<error>" + tag("message", f.getMessage()) + "</error>";
        }
        catch (Exception e)
        {
            status = 400;
            answer = "<error>" + tag("message", String.valueOf(e)) + "</error>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange ex) throws Exception
    {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (method.equals("POST") && path.equals("/logon/long"))
            return logon(body);
        String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
        if (token == null || !tokens.contains(token))
            throw new Failure(401, "Not logged on");
        String[] p = path.split("/");
        // p[0] is "": /raylight/v1/universes/{id}, /sl/v1/universes/{id}, /raylight/v1/documents/{id}/...
        if (p.length == 5 && p[2].equals("v1") && p[3].equals("universes") && method.equals("GET"))
            return universe(p[4]).xml();
        if (p.length >= 5 && p[1].equals("raylight") && p[2].equals("v1") && p[3].equals("documents"))
        {
            Document doc = documents.get(p[4]);
            if (doc == null)
                throw new Failure(404, "No document " + p[4]);
            String route = method + " " + String.join("/", List.of(p).subList(5, p.length));
            synchronized (doc)
            {
                if (route.equals("GET "))
                    return doc.xml();
                if (route.equals("PUT "))
                {
                    doc.state = "Saved";
                    return "<success>" + tag("message", "Document saved") + tag("id", doc.id) + "</success>";
                }
                if (route.equals("GET dataproviders"))
                {
                    StringBuilder xml = new StringBuilder("<dataproviders>");
                    for (DataProvider dp : doc.dataProviders)
                        xml.append(dp.xml());
                    return xml.append("</dataproviders>").toString();
                }
                if (route.equals("POST dataproviders/mappings"))
                    return map(doc, query(ex.getRequestURI().getRawQuery()));
                if (p.length == 7 && route.startsWith("GET dataproviders/"))
                    return doc.dataProvider(p[6]).xml();
                if (p.length == 8 && route.endsWith("/parameters") && route.startsWith("GET dataproviders/"))
                {
                    StringBuilder xml = new StringBuilder("<parameters>");
                    String[] prompts = doc.dataProvider(p[6]).prompts;
                    for (int i = 0; i < prompts.length; i++)
                        xml.append("<parameter type=\"prompt\">").append(tag("id", String.valueOf(i)))
                                .append(tag("name", prompts[i])).append("</parameter>");
                    return xml.append("</parameters>").toString();
                }
            }
        }
        throw new Failure(404, "No resource " + method + " " + CONTEXT + path);
    }

    private String logon(byte[] body) throws Exception
    {
        NodeList attrs = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getElementsByTagName("attr");
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < attrs.getLength(); i++)
            values.put(((Element) attrs.item(i)).getAttribute("name"), attrs.item(i).getTextContent());
        String password = users.get(String.valueOf(values.get("userName")));
        if (password == null || !password.equals(values.get("password")))
            throw new Failure(401, "Wrong user name or password");
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return "<attrs><attr name=\"logonToken\" type=\"string\">" + token + "</attr></attrs>";
    }

    private Universe universe(String id)
    {
        Universe univ = universes.get(id);
        if (univ == null)
            throw new Failure(404, "No universe " + id);
        return univ;
    }

    /** Maps the data providers named in the query onto the target universe; the document is then modified. */
    private String map(Document doc, Map<String, String> query)
    {
        String dpIds = query.get("originDataproviderIds");
        String univId = query.get("targetDatasourceId");
        if (dpIds == null || univId == null)
            throw new Failure(400, "originDataproviderIds and targetDatasourceId are needed");
        Universe univ = universe(univId);
        List<DataProvider> dps = new ArrayList<>();
        for (String dpId : dpIds.split(","))
        {
            DataProvider dp = doc.dataProvider(dpId);
            if (dp.dataSourceType.equals("excel"))
                throw new Failure(400, "Data provider " + dpId + " reads a spreadsheet and cannot be mapped");
            dps.add(dp);
        }
        for (DataProvider dp : dps)
        {
            dp.dataSourceId = univ.id;
            dp.dataSourceType = univ.type;
        }
        doc.state = "Modified";
        return "<success>" + tag("message", "Mapped onto universe " + univ.id) + "</success>";
    }

    private static Map<String, String> query(String raw)
    {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static String tag(String name, String text)
    {
        String value = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + value + "</" + name + ">";
    }
}
