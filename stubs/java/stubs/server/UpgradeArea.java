/*
 * Stand-in for the upgrade service on the common host: it answers which version of a product (the PR of the
 * request's Q-UA: the app itself, or "VIDEO") is newer than the one the Q-UA names, from stubs/data/upgrade/<PR>.json,
 * and serves that version's package file. The package bytes are made from the product's name and version (a
 * stand-in has no real package); the MD5 in the answer is computed from those bytes.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class UpgradeArea implements StandInServer.Area {

	@Override
	public void register(HttpServer server) {
		server.createContext("/upgrade/check", StandInServer.handler(UpgradeArea::check));
		server.createContext("/upgrade/package/", StandInServer.handler(UpgradeArea::packageFile));
	}

	private static void packageFile(HttpExchange exchange) throws IOException {
		String pr = exchange.getRequestURI().getPath().substring("/upgrade/package/".length());
		JSONObject product = product(pr);
		if (product == null) {
			StandInServer.send(exchange, 404, "text/plain", "no product " + pr, StandardCharsets.UTF_8);
			return;
		}
		StandInServer.sendRange(exchange, "application/vnd.android.package-archive", packageBytes(pr, product));
	}

	/** ret 0 with the newer version, 1 when the asker has it already, 2 for an unknown product or no Q-UA. */
	private static void check(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		Map<String, String> qua = new HashMap<String, String>();
		StandInServer.parse(params.get("Q-UA"), qua);
		String pr = qua.getOrDefault("PR", "");
		JSONObject product = product(pr);
		JSONObject answer = new JSONObject();
		try {
			if (product == null) {
				answer.put("ret", 2).put("msg", "unknown product " + pr);
			} else if (product.getInt("version_code") <= Integer.parseInt(qua.getOrDefault("VN_CODE", "0"))) {
				answer.put("ret", 1).put("msg", "no newer version");
			} else {
				answer.put("ret", 0)
						.put("version_name", product.getString("version_name"))
						.put("desc", product.getString("desc"))
						.put("force", product.getInt("force"))
						.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/upgrade/package/" + pr)
						.put("md5", StandInServer.md5(packageBytes(pr, product)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		StandInServer.send(exchange, 200, "application/json", answer.toString(), StandardCharsets.UTF_8);
	}

	private static JSONObject product(String pr) throws IOException {
		if (!pr.matches("[A-Za-z0-9_]+") || !StandInServer.data("upgrade/" + pr + ".json").isFile()) {
			return null;
		}
		try {
			return new JSONObject(StandInServer.readData("upgrade/" + pr + ".json"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The same bytes every time for one product and version. */
	private static byte[] packageBytes(String pr, JSONObject product) {
		byte[] bytes = new byte[product.optInt("size")];
		new Random((pr + " " + product.optString("version_name")).hashCode()).nextBytes(bytes);
		return bytes;
	}
}
