/*
 * Stand-in for the weather service: today's weather for a city id, looked up in stubs/data/weather/today.json and
 * answered as GBK JSON {"result":{"ret":0},"data":{"cityid","city","wt","tp"}}; an unknown city answers ret 1.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

final class WeatherArea implements StandInServer.Area {
	private static final Charset GBK = Charset.forName("GBK");

	@Override
	public void register(HttpServer server) {
		server.createContext("/pivos-tvbin/weather/today_weather", StandInServer.handler(this::today));
	}

	private void today(HttpExchange exchange) throws IOException {
		String cityId = StandInServer.params(exchange).get("cityid");
		try {
			JSONObject cities = new JSONObject(StandInServer.readData("weather/today.json"));
			JSONObject answer = new JSONObject();
			JSONObject city = cityId == null ? null : cities.optJSONObject(cityId);
			if (city == null) {
				answer.put("result", new JSONObject().put("ret", 1).put("msg", "unknown city " + cityId));
			} else {
				answer.put("result", new JSONObject().put("ret", 0).put("msg", "ok"));
				answer.put("data", new JSONObject().put("cityid", cityId).put("city", city.getString("city"))
						.put("wt", city.getInt("wt")).put("tp", city.getInt("tp")));
			}
			StandInServer.send(exchange, 200, "application/json", answer.toString(), GBK);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
