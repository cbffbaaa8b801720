// Stand-in for the app's two servers, in one process sharing one Store: the SOAP web service
// (POST /API/User.asmx, GET /Files/... for photos; port 2269) and the charging-pile server (any
// path, dispatched on type=APP000x; port 2261). main starts both: [webservicePort [pilePort]].
package gartevex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServers {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static HttpServer soap, pile;
	private static ExecutorService threads;
	private static volatile Store store;

	public static void main(String[] args) throws IOException {
		int soapPort = args.length > 0 ? Integer.parseInt(args[0]) : 2269;
		int pilePort = args.length > 1 ? Integer.parseInt(args[1]) : 2261;
		start(soapPort, pilePort);
		System.out.println("web service: http://127.0.0.1:" + soapPort + "/API/User.asmx   pile server: http://127.0.0.1:" + pilePort + "/");
	}

	/** Starts both servers on a fresh store; a second call while they run does nothing. */
	public static synchronized void start(int soapPort, int pilePort) throws IOException {
		if (soap != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		store = Store.load();
		threads = Executors.newCachedThreadPool();
		soap = HttpServer.create(new InetSocketAddress(soapPort), 0);
		soap.createContext("/", StubServers::webService);
		soap.setExecutor(threads);
		soap.start();
		pile = HttpServer.create(new InetSocketAddress(pilePort), 0);
		pile.createContext("/", StubServers::pileServer);
		pile.setExecutor(threads);
		pile.start();
	}

	public static synchronized void stop() {
		soap.stop(0);
		pile.stop(0);
		soap = null;
		threads.shutdown();
	}

	/** The store both servers work on (tests read SMS codes from it). */
	public static Store store() {
		return store;
	}

	/** Puts the seeded store back. */
	public static void reset() {
		store = Store.load();
	}

	private static void webService(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("GET") && path.startsWith("/Files/")) {
				byte[] data;
				synchronized (store) {
					data = store.files.get(path);
				}
				if (data == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found");
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
				}
				return;
			}
			// Any request other than a POST to /API/User.asmx gets a plain 404 here, including a
			// GET with ?WSDL, whereas an ASMX service answers a GET with its help page and ?WSDL
			// with its service description.
			if (!ex.getRequestMethod().equals("POST") || !path.equalsIgnoreCase("/API/User.asmx")) {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
				return;
			}
			Element method;
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
				method = first(first(env, "Body"), null);
			} catch (Exception e) {
				send(ex, 400, "text/plain; charset=utf-8", "bad SOAP request");
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Element e = (Element) n;
					params.put(e.getLocalName(), "true".equals(e.getAttributeNS("http://www.w3.org/1999/XMLSchema-instance", "null")) ? null : e.getTextContent());
				}
			}
			String name = method.getLocalName();
			String host = ex.getRequestHeaders().getFirst("Host");
			String home = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
			String xml;
			Store db = store;
			synchronized (db) {
				db.settle(System.currentTimeMillis());
				xml = new WebService(db, home, params).call(name).xml();
			}
			if (ex.getRequestHeaders().getFirst("Cookie") == null) {
				ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + UUID.randomUUID().toString().replace("-", "") + "; path=/; HttpOnly");
			}
			send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
					+ "\"><soap:Body><" + name + "Response xmlns=\"http://localhost/\"><" + name + "Result>" + Reply.escape(xml)
					+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>");
		} finally {
			ex.close();
		}
	}

	private static void pileServer(HttpExchange ex) throws IOException {
		try {
			Map<String, String> params = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), params);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String xml;
			Store db = store;
			synchronized (db) {
				xml = new PileServer(db, params).call().xml();
			}
			send(ex, 200, "text/xml; charset=utf-8", xml);
		} finally {
			ex.close();
		}
	}

	/** Reads k=v&k=v pairs into the map; later ones win. */
	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException | IOException e) {
				into.put(k, v);
			}
		}
	}

	/** The first child element with this local name (any name when null). */
	private static Element first(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no " + localName);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
