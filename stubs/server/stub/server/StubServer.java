// Stand-in back end (not the real server): a small HTTP and HTTPS server on 127.0.0.1 that answers the app's
// endpoints from the in-memory State, behind the SOCKS front the test JVM is pointed at (-DsocksProxyPort).
// Tests start it through StubRunListener, the start command through ensureStarted().
// Ports: -Dstub.httpPort (18089), -Dstub.httpsPort (18091), -DsocksProxyPort (18090).
// stub.p12 (key and certificate for every name in stubs/hosts) was made once with:
//   keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in back end"
//     -storetype PKCS12 -keystore stubs/server/stub.p12 -storepass stubpass -keypass stubpass
//     -ext "SAN=dns:<each name in stubs/hosts>,...,ip:127.0.0.1,ip:203.0.113.10"
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/** Answers one endpoint; what it returns goes back as JSON (a byte[] as the bytes of a file). */
	interface Handler {
		Object handle(Req q) throws Exception;
	}

	static final Gson GSON = new Gson();
	/** stubs/server: the seed and the keystore lie here. */
	static final File DIR = new File(System.getProperty("basedir", "."), "stubs/server");
	static final Map<String, Handler> ROUTES = new HashMap<>();

	static {
		// one line per area; each area registers its paths with on(...)
		StartApi.register();
		LoginApi.register();
		TaskApi.register();
		QuestionApi.register();
		MediaApi.register();
		AccountApi.register();
		WalletApi.register();
		SettingsApi.register();
		OtherApi.register();
	}

	/** One handler a path: a second one for the same path is a slip between areas and stops the server. */
	static void on(String path, Handler h) {
		if (ROUTES.putIfAbsent(path, h) != null) {
			throw new IllegalStateException("stand-in: two handlers for " + path);
		}
	}

	/** Starts the server and the SOCKS front once per JVM (also when another class loader has started them). */
	public static void ensureStarted() throws Exception {
		synchronized (System.class) {
			if (System.getProperty("stub.server.started") != null) {
				return;
			}
			State.get();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.httpPort", 18089)), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.httpsPort", 18091)), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			for (HttpServer s : new HttpServer[] {http, https}) {
				s.createContext("/", StubServer::serve);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				s.start();
			}
			SocksFront.start(Integer.getInteger("socksProxyPort", 18090), http.getAddress().getPort(), https.getAddress().getPort());
			System.setProperty("stub.server.started", "true");
		}
	}

	private static SSLContext tls() throws Exception {
		char[] password = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(DIR, "stub.p12"))) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		// sets up the JDK's TLS classes now: once Robolectric puts Conscrypt first among the providers, their first
		// use fails (NamedGroup: unhandled field ECFieldF2m)
		tls.createSSLEngine();
		return tls;
	}

	private static void serve(HttpExchange ex) {
		try {
			Req q = new Req(ex);
			State.get().lastRequests.put(q.path, ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https" : "http") + "://" + q.host + ex.getRequestURI());
			Handler h = ROUTES.get(q.path);
			if (h == null) {
				// a route ending in "/" answers every path under it (files by name)
				h = ROUTES.get(q.path.substring(0, q.path.lastIndexOf('/') + 1));
			}
			if (h == null) {
				System.out.println("STUB 404 " + ex.getRequestMethod() + " " + q.host + ex.getRequestURI() + " " + q.params.keySet());
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Object reply;
			synchronized (State.class) {
				reply = h.handle(q);
			}
			// a byte[] reply is a file and goes as it is
			byte[] b = reply instanceof byte[] ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** A record's field as text; "" when the record or the field is missing or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The usual status part of a reply: {"retStatus":{"retCode":"100","errMsg":""}}. */
	static Map<String, Object> ok() {
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("retCode", "100");
		status.put("errMsg", "");
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("retStatus", status);
		return reply;
	}
}
