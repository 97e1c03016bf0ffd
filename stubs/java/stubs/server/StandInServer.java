/*
 * Stand-in for the servers the app talks to (the music data service, the common host, the stream hosts and the
 * others named in stubs/hosts). Not a copy of any real service: each answer is computed from the request and the
 * small catalogue in stubs/data. It listens on port 80 (HTTP) and 443 (HTTPS, with the stand-in certificate in
 * stubs/standin.jks); stubs/hosts maps every host name the app uses to this machine. Started in-process by the start
 * and the tests.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

	/** One area's paths: each adds its contexts to both servers. */
	public interface Area {
		void register(HttpServer server);
	}

	private static final Area[] AREAS = {
		new GuidIconArea(),
		new SupportArea(),
		new PlaybackArea(),
		new MusicDataArea(),
		new UpgradeArea(),
		new WeatherArea(),
	};

	private static HttpServer http;
	private static HttpsServer https;

	private StandInServer() {
	}

	/** Starts both servers once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		// The address stubs/hosts gives the app's hosts (the loopback address).
		InetAddress address = InetAddress.getByName("tv.alpha.example");
		http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (Area area : AREAS) {
			area.register(http);
			area.register(https);
		}
		http.setExecutor(Executors.newCachedThreadPool());
		https.setExecutor(Executors.newCachedThreadPool());
		http.start();
		https.start();
	}

	private static SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream(data("../standin.jks"))) {
			char[] password = "standin".toCharArray();
			KeyStore keys = KeyStore.getInstance("JKS");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (Exception e) {
			throw new IOException("stand-in certificate: " + e, e);
		}
	}

	/** A file of the stand-in's data folder (stubs/data, or the folder the system property standin.data names). */
	public static File data(String name) {
		return new File(System.getProperty("standin.data", "stubs/data"), name);
	}

	public static String readData(String name) throws IOException {
		return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
	}

	/** Query (and, for a form post, body) parameters, decoded. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(exchange.getRequestMethod()) && type != null
				&& type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(exchange), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	/** Adds the decoded pairs of a query string (a=1&b=2) to the map. */
	static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void send(HttpExchange exchange, int status, String contentType, String text, Charset charset)
			throws IOException {
		send(exchange, status, contentType + "; charset=" + charset.name(), text.getBytes(charset));
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Sends bytes honouring a "Range: bytes=a-b" request header (206 with the slice, 416 past the end). */
	public static void sendRange(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=")) {
			send(exchange, 200, contentType, bytes);
			return;
		}
		String[] ends = range.substring(6).split("-", -1);
		long from = ends[0].isEmpty() ? bytes.length - Long.parseLong(ends[1]) : Long.parseLong(ends[0]);
		long to = ends[0].isEmpty() || ends[1].isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(ends[1]), bytes.length - 1);
		if (from < 0 || from >= bytes.length || from > to) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			send(exchange, 416, contentType, new byte[0]);
			return;
		}
		byte[] slice = new byte[(int) (to - from + 1)];
		System.arraycopy(bytes, (int) from, slice, 0, slice.length);
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		send(exchange, 206, contentType, slice);
	}

	/** The MD5 of the bytes as 32 lower-case hex digits. */
	static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A handler whose failures answer 500 with the message, so the app sees a server error. */
	public static HttpHandler handler(final HttpHandler inner) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					inner.handle(exchange);
				} catch (RuntimeException e) {
					send(exchange, 500, "text/plain", String.valueOf(e), StandardCharsets.UTF_8);
				}
			}
		};
	}
}
