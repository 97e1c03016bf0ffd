/*
 * Stand-in for the support services: the feedback configuration (static host), the feedback post and the client log
 * upload (common host), and the common host's login page. Answers come from the request and stubs/data/support;
 * what the app sends (feedback posts, log archives) is kept under the folder the system property standin.received
 * names (default target/standin-received), where a run can read it.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SupportArea implements StandInServer.Area {

	private static final String CONFIG_PATH = "/kt/web/feedback/data/";
	private static final String[] POST_FIELDS = { "pt", "channel", "pr", "qtype", "info", "userid" };
	private static final AtomicInteger uploads = new AtomicInteger();

	/** The folder where what the app sent is kept: feedback_posts.txt, client_log/. */
	public static File received() {
		return new File(System.getProperty("standin.received", "target/standin-received"));
	}

	@Override
	public void register(HttpServer server) {
		server.createContext(CONFIG_PATH, StandInServer.handler(SupportArea::config));
		server.createContext("/tools/support/post", StandInServer.handler(SupportArea::post));
		server.createContext("/client_log/client_log_upload", StandInServer.handler(SupportArea::upload));
		server.createContext("/i-tvbin/tpl", StandInServer.handler(SupportArea::page));
	}

	/** music-config-<pt>.json: the PT's notice and question types. */
	private static void config(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(CONFIG_PATH.length());
		File file = StandInServer.data("support/feedback/" + name);
		if (name.contains("/") || !file.isFile()) {
			StandInServer.send(exchange, 404, "text/plain", "no configuration " + name, StandardCharsets.UTF_8);
			return;
		}
		StandInServer.send(exchange, 200, "application/json", StandInServer.readData("support/feedback/" + name),
				StandardCharsets.UTF_8);
	}

	/** A choice: every field given, channel = pt, qtype a built-in type (1..6) or one of the PT's configuration. */
	private static void post(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String error = null;
		for (String field : POST_FIELDS) {
			if (params.get(field) == null || params.get(field).isEmpty()) {
				error = "missing " + field;
			}
		}
		if (error == null && !params.get("pt").equals(params.get("channel"))) {
			error = "channel is not the pt";
		} else if (error == null && !qtypes(params.get("pt")).contains(params.get("qtype"))) {
			error = "unknown qtype " + params.get("qtype");
		} else if (error == null && !params.get("userid").matches("\\d+")) {
			error = "userid is not a number";
		}
		JSONObject result = new JSONObject();
		try {
			result.put("ret", error == null ? 0 : -1);
			result.put("msg", error == null ? "ok" : error);
			if (error == null) {
				synchronized (SupportArea.class) {
					received().mkdirs();
					try (OutputStream out = new FileOutputStream(new File(received(), "feedback_posts.txt"), true)) {
						out.write((new JSONObject(params).toString() + "\n").getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			StandInServer.send(exchange, 200, "application/json", new JSONObject().put("result", result).toString(),
					StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Set<String> qtypes(String pt) throws IOException {
		Set<String> ids = new HashSet<String>();
		for (int i = 1; i <= 6; i++) {
			ids.add(String.valueOf(i));
		}
		String name = "support/feedback/music-config-" + pt.toLowerCase() + ".json";
		if (StandInServer.data(name).isFile()) {
			try {
				JSONArray qtypes = new JSONObject(StandInServer.readData(name)).getJSONArray("qtypes");
				for (int i = 0; i < qtypes.length(); i++) {
					ids.add(String.valueOf(qtypes.getJSONObject(i).getInt("id")));
				}
			} catch (JSONException e) {
				throw new IllegalStateException(name + ": " + e);
			}
		}
		return ids;
	}

	/** A multipart post whose part "source" is the log archive: kept as client_log/<n>_<guid>.zip. */
	private static void upload(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		byte[] source = at < 0 ? null : part(StandInServer.body(exchange), type.substring(at + 9).split(";")[0], "source");
		if (source == null || source.length == 0 || params.get("guid") == null) {
			StandInServer.send(exchange, 400, "application/json", "{\"ret\":-1,\"msg\":\"no source part or guid\"}",
					StandardCharsets.UTF_8);
			return;
		}
		File dir = new File(received(), "client_log");
		dir.mkdirs();
		File file = new File(dir, uploads.incrementAndGet() + "_" + params.get("guid").replaceAll("\\W", "") + ".zip");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(source);
		}
		StandInServer.send(exchange, 200, "application/json", "{\"ret\":0,\"size\":" + source.length + "}",
				StandardCharsets.UTF_8);
	}

	/** The content of the multipart body's part with this name; null when there is none. */
	private static byte[] part(byte[] body, String boundary, String name) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary.replace("\"", "");
		for (int start = text.indexOf(delimiter); start >= 0;) {
			int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
			int headersEnd = text.indexOf("\r\n\r\n", start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				return null;
			}
			String headers = text.substring(start, headersEnd);
			if (headers.contains("name=\"" + name + "\"")) {
				return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			}
			start = next + 2;
		}
		return null;
	}

	/** The login page named by "page", filled with the request's tvid, size and Q-UA. */
	private static void page(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String page = params.get("page");
		String name = "support/login/" + page + ".html";
		if (page == null || !page.matches("[\\w-]+") || !StandInServer.data(name).isFile()) {
			StandInServer.send(exchange, 404, "text/plain", "no page " + page, StandardCharsets.UTF_8);
			return;
		}
		String html = StandInServer.readData(name).replace("${tvid}", escape(params.get("tvid")))
				.replace("${width}", escape(params.get("width"))).replace("${height}", escape(params.get("height")))
				.replace("${qua}", escape(params.get("Q-UA")));
		StandInServer.send(exchange, 200, "text/html", html, StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
