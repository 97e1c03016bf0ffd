/*
 * Stand-in for the playback SDK's services: the vkey service (XML posted, XML answered), the song-info service and
 * the stream hosts (ws/cc.stream.qqmusic.qq.com). Not a copy of any real service: keys are issued per request, and the
 * song info and the audio bytes are computed from the song's entry in stubs/data/songs.json.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaybackArea implements StandInServer.Area {

	/** Stream files by rate (the SDK's rate 0..5): name prefix, extension, type, bytes per second. */
	private static final String[][] RATES = { { "C100", "m4a", "audio/mp4", "3000" }, { "C200", "m4a", "audio/mp4", "6000" },
			{ "C400", "m4a", "audio/mp4", "12000" }, { "M500", "mp3", "audio/mpeg", "16000" },
			{ "O600", "ogg", "audio/ogg", "24000" }, { "C600", "m4a", "audio/mp4", "24000" } };
	private static final String[] STREAM_HOSTS = { "http://ws.stream.qqmusic.qq.com/", "http://cc.stream.qqmusic.qq.com/" };
	/** Every key issued so far; a stream request naming another key is refused with 403. */
	private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();
	private static final AtomicLong SERIAL = new AtomicLong();

	@Override
	public void register(HttpServer server) {
		server.createContext("/miniqqmusic/vkey", StandInServer.handler(this::vkey));
		server.createContext("/miniqqmusic/songinfo", StandInServer.handler(this::songInfo));
		for (String[] rate : RATES) {
			server.createContext("/" + rate[0], StandInServer.handler(this::stream));
		}
	}

	/** Body {@code <root><guid>..</guid>...</root>}: a new key for that guid, and the stream hosts. */
	private void vkey(HttpExchange exchange) throws IOException {
		Matcher guid = Pattern.compile("<guid>(?:<!\\[CDATA\\[)?([^<\\]]+)").matcher(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
		if (!guid.find()) {
			StandInServer.send(exchange, 400, "text/plain", "no guid", StandardCharsets.UTF_8);
			return;
		}
		String key;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((guid.group(1) + ":" + SERIAL.incrementAndGet()).getBytes(StandardCharsets.UTF_8));
			key = String.format("%040X", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		ISSUED.add(key);
		StringBuilder xml = new StringBuilder("<root><vkey>").append(key).append("</vkey><servers>");
		for (String host : STREAM_HOSTS) {
			xml.append("<server>").append(host).append("</server>");
		}
		StandInServer.send(exchange, 200, "text/xml", xml.append("</servers></root>").toString(), StandardCharsets.UTF_8);
	}

	/** ?id=&wifirate=&waprate=: the song's mid, type and its stream URLs at the two rates. */
	private void songInfo(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		JSONObject song = song("id", params.get("id"));
		if (song == null) {
			StandInServer.send(exchange, 404, "text/plain", "no song " + params.get("id"), StandardCharsets.UTF_8);
			return;
		}
		String mid = song.optString("mid");
		String json = String.format("{\"id\":%d,\"mid\":\"%s\",\"type\":2,\"wifiurl\":\"%s\",\"wapurl\":\"%s\"}", song.optLong("id"), mid,
				file(mid, params.get("wifirate")), file(mid, params.get("waprate")));
		StandInServer.send(exchange, 200, "application/json", json, StandardCharsets.UTF_8);
	}

	private static String file(String mid, String rate) {
		String[] row = RATES[rate == null ? 0 : Integer.parseInt(rate)];
		return STREAM_HOSTS[0] + row[0] + mid + "." + row[1];
	}

	/** /PREFIX + mid + .ext[?vkey=..]: the song's audio bytes at that rate, honouring Range. */
	private void stream(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		JSONObject song = songOfStream(name);
		String[] rate = null;
		for (String[] row : RATES) {
			if (name.startsWith(row[0]) && name.endsWith("." + row[1])) {
				rate = row;
			}
		}
		if (song == null || rate == null) {
			StandInServer.send(exchange, 404, "text/plain", "no stream " + name, StandardCharsets.UTF_8);
			return;
		}
		String key = StandInServer.params(exchange).get("vkey");
		if (key != null && !ISSUED.contains(key)) {
			StandInServer.send(exchange, 403, "text/plain", "vkey not valid", StandardCharsets.UTF_8);
			return;
		}
		byte[] bytes = new byte[song.optInt("duration") * Integer.parseInt(rate[3])];
		new Random(song.optString("mid").hashCode() * 31L + rate[0].hashCode()).nextBytes(bytes);
		StandInServer.sendRange(exchange, rate[2], bytes);
	}

	/** The song a stream file's name (PREFIX + mid + .ext) names; null when the catalogue has none. */
	public static JSONObject songOfStream(String name) throws IOException {
		int dot = name.lastIndexOf('.');
		return dot < 4 ? null : song("mid", name.substring(4, dot));
	}

	private static JSONObject song(String field, String value) throws IOException {
		try {
			return MusicDataArea.find(MusicDataArea.catalogue(), field, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
