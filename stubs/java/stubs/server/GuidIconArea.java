/*
 * Stand-in for two services of the common host: the device GUID service (HTTPS, get_guid) and the icon
 * configuration with its images. The GUID and its secret are computed from the device id and MAC the request
 * carries; the icon answers come from stubs/data/icon (configs.json names each configuration's images).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuidIconArea implements StandInServer.Area {
	static final String FILES = "/pivos-tvbin/icon/files/";
	private static int guidRequests;

	/** How many GUID requests the service has answered. */
	public static synchronized int guidRequests() {
		return guidRequests;
	}

	@Override
	public void register(HttpServer server) {
		server.createContext("/pivos-tvbin/auth/get_guid", StandInServer.handler(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				synchronized (GuidIconArea.class) {
					guidRequests++;
				}
				Map<String, String> p = StandInServer.params(exchange);
				String device = p.get("device_id");
				JSONObject answer = new JSONObject();
				try {
					// No GUID without a device id: the service refuses such a request.
					if (device == null || device.isEmpty() || "null".equals(device)) {
						answer.put("result", new JSONObject().put("ret", -1).put("msg", "no device_id"));
					} else {
						String id = device + "|" + p.get("mac_address");
						answer.put("result", new JSONObject().put("ret", 0));
						answer.put("data", new JSONObject()
								.put("guid", StandInServer.md5(("guid|" + id).getBytes(StandardCharsets.UTF_8)))
								.put("guid_secret", StandInServer.md5(("secret|" + id).getBytes(StandardCharsets.UTF_8))));
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				StandInServer.send(exchange, 200, "application/json", answer.toString(), StandardCharsets.UTF_8);
			}
		}));
		server.createContext("/pivos-tvbin/icon/get_icon_config", StandInServer.handler(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String key = StandInServer.params(exchange).get("key");
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + FILES;
				JSONArray icons = new JSONArray();
				try {
					JSONObject configs = new JSONObject(StandInServer.readData("icon/configs.json"));
					for (Iterator<String> names = configs.keys(); names.hasNext();) {
						String name = names.next();
						JSONObject config = configs.getJSONObject(name);
						// The key names a whole configuration, or one icon in it.
						for (Iterator<String> it = config.keys(); it.hasNext();) {
							String icon = it.next();
							if (name.equals(key) || icon.equals(key)) {
								icons.put(new JSONObject().put("name", icon).put("url", base + config.getString(icon)));
							}
						}
					}
					JSONObject answer = new JSONObject().put("result",
							new JSONObject().put("ret", icons.length() == 0 ? 1 : 0));
					answer.put("data", new JSONObject().put("key", key).put("icons", icons));
					StandInServer.send(exchange, 200, "application/json", answer.toString(), StandardCharsets.UTF_8);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}));
		server.createContext(FILES, StandInServer.handler(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(FILES.length());
				File file = StandInServer.data("icon/" + name);
				if (name.contains("/") || !file.isFile() || name.endsWith(".json")) {
					StandInServer.send(exchange, 404, "text/plain", "no such icon", StandardCharsets.UTF_8);
				} else {
					String type = name.endsWith(".gif") ? "image/gif" : "image/png";
					StandInServer.sendRange(exchange, type, Files.readAllBytes(file.toPath()));
				}
			}
		}));
	}
}
