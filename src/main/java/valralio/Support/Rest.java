/*
 * Sends XML requests over HTTP and returns each response body as text. Get, Post and Put all go
 * through send, which adds the logon token once one is held; getValueOf passes a fetched body to
 * XMLHandler for one element's text.
 */
package valralio.Support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Rest {
	/** Request header that carries the logon token. */
	public static final String TOKEN_HEADER="X-LogonToken";
	/**
	 * Static, so building any Rest sets the token for every later call; while it is null or empty
	 * no token header goes out.
	 */
	private static String token;
	public Rest(String token) {
		Rest.token=token;
	}
	public static String Get(String url) throws IOException {
		return send("GET",url,null);
	}
	public static String Post(String url, String body) throws IOException {
		return send("POST",url,body);
	}
	public static String Put(String url, String body) throws IOException {
		return send("PUT",url,body);
	}
	public static String getValueOf(String url, String node) throws Exception {
		return XMLHandler.getnodevalue(Get(url),node);
	}
	// answers the body for every status, error bodies included
	private static String send(String method, String url, String body) throws IOException {
		HttpURLConnection con=(HttpURLConnection) new URL(url).openConnection();
		try {
			con.setRequestMethod(method);
			con.setRequestProperty("Accept","application/xml");
			if (token!=null && !token.isEmpty()) con.setRequestProperty(TOKEN_HEADER,token);
			if (body!=null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type","application/xml");
				try (OutputStream out=con.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// From status 400 up the error stream is read, as getInputStream would throw there; a
			// 404 thus returns its error body.
			InputStream in=con.getResponseCode()>=400 ? con.getErrorStream() : con.getInputStream();
			if (in==null) return "";
			try (in) {
				return new String(in.readAllBytes(),StandardCharsets.UTF_8);
			}
		} finally {
			con.disconnect();
		}
	}
}
