package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's servers: http on 127.0.0.1:80, https on 127.0.0.1:443, reached through
 * stubs/hosts. Requests go by Host (without port) + path to the areas listed in AREAS.
 */
public class StubServer {

	/** One area of the servers: its data (static fields, so tests can set it) and its endpoints. */
	public interface Area {
		/** Restores the area's data to its defaults. */
		void reset();
		/** Puts "host/path" (exact, or ending in "/" for everything below it) → handler. */
		void routes(Map<String, Handler> table);
	}

	public interface Handler {
		void handle(Req req) throws Exception;
	}

	/** Every area of the stand-in: one entry per area class. */
	private static final Area[] AREAS = { new UpdateArea(), new NewsArea(), new ConvArea(), new UserArea(), new BindArea() };

	private static final String KEY = "stubserver.instance";
	private static final Map<String, Handler> TABLE = new HashMap<String, Handler>();
	private static Runnable stopper;
	/** "host/path" of each request that came over plain http since the last reset. */
	public static final Set<String> PLAIN = ConcurrentHashMap.newKeySet();

	/** Starts the server once per JVM; a start from another (Robolectric sandbox) class loader takes it over. */
	public static synchronized void start() {
		Properties sys = System.getProperties();
		synchronized (sys) {
			if (stopper != null && sys.get(KEY) == stopper) return;
			if (sys.get(KEY) instanceof Runnable) ((Runnable) sys.get(KEY)).run();
			if (TABLE.isEmpty()) for (Area a : AREAS) a.routes(TABLE);
			reset();
			try {
				final HttpServer http = bind(HttpServer.create(), 80);
				File keys = keyStore();
				final HttpsServer https = keys.isFile() ? HttpsServer.create() : null;
				if (https != null) {
					https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keys)));
					bind(https, 443);
				}
				stopper = new Runnable() {
					public void run() {
						http.stop(0);
						if (https != null) https.stop(0);
					}
				};
				sys.put(KEY, stopper);
			} catch (Exception e) {
				throw new RuntimeException("stand-in server did not start", e);
			}
		}
	}

	/** Restores every area's data to its defaults. */
	public static synchronized void reset() {
		for (Area a : AREAS) a.reset();
		PLAIN.clear();
	}

	/** The build folder: where the trust store lies (-Dbuild.dir runs), else target. */
	public static File buildDir() {
		String ts = System.getProperty("javax.net.ssl.trustStore");
		return ts != null ? new File(ts).getAbsoluteFile().getParentFile().getParentFile() : new File("target");
	}

	private static File keyStore() {
		String p = System.getProperty("stub.keystore");
		if (p != null) return new File(p);
		String ts = System.getProperty("javax.net.ssl.trustStore");
		File f = ts == null ? null : new File(new File(ts).getAbsoluteFile().getParentFile(), "server.p12");
		return f != null && f.isFile() ? f : new File("target/keys/server.p12");
	}

	private static SSLContext sslContext(File keys) throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		InputStream in = new FileInputStream(keys);
		ks.load(in, pw);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first, and JSSE's set-up of its EC groups fails under it: set up without it.
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null) Security.removeProvider("Conscrypt");
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
		}
		return ssl;
	}

	/** Binds to the port, waiting (up to 5 minutes) while another JVM's run holds it. */
	private static HttpServer bind(HttpServer s, int port) throws Exception {
		for (int i = 0;; i++) {
			try {
				s.bind(new InetSocketAddress("127.0.0.1", port), 50);
				break;
			} catch (BindException e) {
				if (i == 300) throw e;
				if (i == 0) System.err.println("stubserver: port " + port + " busy, waiting");
				Thread.sleep(1000);
			}
		}
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", StubServer::dispatch);
		Thread t = new Thread(s::start); // the dispatcher thread inherits daemon: the JVM may exit with it running
		t.setDaemon(true);
		t.start();
		t.join();
		return s;
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		Req req = new Req(ex);
		if (!(ex instanceof HttpsExchange)) PLAIN.add(req.host + req.path);
		try {
			Handler h = null;
			for (String k = req.host + req.path; h == null && !k.isEmpty(); k = k.substring(0, k.lastIndexOf('/', k.length() - 2) + 1))
				h = TABLE.get(k);
			if (h == null) req.send(404, "text/plain", ("no stand-in for " + req.host + req.path).getBytes(StandardCharsets.UTF_8));
			else h.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			req.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** One request: host, path, parameters of the query and of a form body, the raw body, and the reply. */
	public static class Req {
		public final HttpExchange ex;
		public final String host, path;
		public final byte[] body;
		public final Map<String, String> params = new HashMap<String, String>();

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
			path = ex.getRequestURI().getPath();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(out);
			body = out.toByteArray();
			parse(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.ISO_8859_1));
		}

		private void parse(String s) {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		/** A parameter, or "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** Replies with an XML document: the root element around inner (built with el / item). */
		public void xml(String inner) throws IOException {
			send(200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + inner + "</root>").getBytes(StandardCharsets.UTF_8));
		}

		public void send(int code, String contentType, byte[] data) throws IOException {
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	/** Elements from name, value pairs: el("isSuccess", 1, "Info", "ok"); values escaped. */
	public static String el(Object... nameValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			String v = String.valueOf(nameValues[i + 1]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append('<').append(nameValues[i]).append('>').append(v).append("</").append(nameValues[i]).append('>');
		}
		return sb.toString();
	}

	/** One list record: &lt;item&gt; around el(nameValues). */
	public static String item(Object... nameValues) {
		return "<item>" + el(nameValues) + "</item>";
	}
}
