/*
 * Stand-in for the music data service that the app's music data methods query (song lists of every type, song info,
 * lyrics, album pictures). Not a copy of any real service: every answer is computed from the request,
 * stubs/data/songs.json and stubs/data/music/lists.json. Lists page by start (a 1-based page number) and size, search
 * looks in song names and singers, each album gets a picture of one colour, and what the catalogue blacklists answers
 * ret 9999. Non-ASCII text goes out as backslash-u escapes and lyric rows are joined by a backslash and an n, the
 * way the app decodes them.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MusicDataArea implements StandInServer.Area {

	private static final String PREFIX = "/music-data/";
	/** ret of a blacklisted song, or of a list whose songs are all blacklisted. */
	static final int BLACKLISTED = 9999;
	/** ret of an unknown song or a song without a lyric. */
	static final int NOT_FOUND = 1;

	@Override
	public void register(HttpServer server) {
		server.createContext(PREFIX, StandInServer.handler(this::handle));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
		try {
			if (path.startsWith("album/") && path.endsWith(".png")) {
				sendPicture(exchange, Long.parseLong(path.substring(6, path.length() - 4)));
				return;
			}
			JSONObject answer = answer(path, StandInServer.params(exchange), exchange.getRequestHeaders().getFirst("Host"));
			if (answer == null) {
				StandInServer.send(exchange, 404, "text/plain", "no such path: " + path, StandardCharsets.UTF_8);
			} else {
				StandInServer.send(exchange, 200, "application/json", answer.toString(), StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject answer(String path, Map<String, String> params, String host)
			throws IOException, JSONException {
		JSONArray catalogue = catalogue();
		if (path.equals("song") || path.equals("lyric")) {
			JSONObject song = find(catalogue, "id", String.valueOf(Long.parseLong(params.get("id"))));
			if (song == null || song.optBoolean("blacklisted")) {
				return new JSONObject().put("ret", song == null ? NOT_FOUND : BLACKLISTED);
			}
			return path.equals("song") ? songInfo(song, host) : lyric(song);
		}
		String id = params.get("id");
		List<JSONObject> songs = new ArrayList<JSONObject>();
		if (path.equals("singer") || path.equals("search")) {
			String key = path.equals("search") ? params.get("key").trim().toLowerCase(Locale.ROOT) : null;
			for (int i = 0; i < catalogue.length(); i++) {
				JSONObject song = catalogue.getJSONObject(i);
				if (key == null ? id.equals(song.getString("singer_id")) : (!key.isEmpty()
						&& (song.getString("name") + "\n" + song.getString("singer")).toLowerCase(Locale.ROOT).contains(key))) {
					songs.add(song);
				}
			}
		} else {
			JSONObject lists = new JSONObject(StandInServer.readData("music/lists.json")).optJSONObject(path.replace('-', '_'));
			if (lists == null) {
				return null;
			}
			JSONArray ids = lists.optJSONArray(id);
			for (int i = 0; ids != null && i < ids.length(); i++) {
				songs.add(find(catalogue, "id", String.valueOf(ids.getLong(i))));
			}
		}
		return list(path, songs, params);
	}

	/** One page of the list in the form of its type; only blacklisted songs answer 9999, others leave them out. */
	private static JSONObject list(String path, List<JSONObject> songs, Map<String, String> params) throws JSONException {
		List<JSONObject> listed = new ArrayList<JSONObject>();
		for (JSONObject song : songs) {
			if (!song.optBoolean("blacklisted")) {
				listed.add(song);
			}
		}
		if (listed.isEmpty() && !songs.isEmpty()) {
			return new JSONObject().put("ret", BLACKLISTED);
		}
		int total = listed.size();
		if (params.containsKey("start")) {
			int size = Integer.parseInt(params.get("size"));
			int from = Math.max(0, Integer.parseInt(params.get("start")) - 1) * size;
			listed = listed.subList(Math.min(from, total), Math.min(from + size, total));
		}
		JSONArray rows = new JSONArray();
		for (JSONObject song : listed) {
			switch (path) {
			case "singer":
				rows.put(row(song, "song_id", "song_name", null, "disk_name", "song_play_time"));
				break;
			case "search":
				rows.put(new JSONObject().put("data", song.getLong("id") + "|" + esc(song.getString("name")) + "|"
						+ song.getString("mid") + "|" + esc(song.getString("singer")) + "|" + song.getLong("singer_id")
						+ "|" + esc(song.getString("album")) + "|" + song.getLong("album_id") + "|"
						+ song.getLong("duration")));
				break;
			case "soundtrack":
				rows.put(row(song, "song_id", "song_name", "singer_name", "album_name", "play_time"));
				break;
			case "toplist-new":
				rows.put(row(song, "songid", "songname", "singername", "albumname", "playtime"));
				break;
			default:
				rows.put(row(song, "song_id", "song_name", "singer_name", "album_name", "song_play_time"));
			}
		}
		switch (path) {
		case "radio":
		case "singer":
			return new JSONObject().put("ret", 0).put("song_sum", total).put("data", rows);
		case "toplist":
			return new JSONObject().put("ret", 0).put("total_num", total).put("song_list", rows);
		case "search":
			return new JSONObject().put("ret", 0).put("total_num", total).put("list", rows);
		case "soundtrack":
			return result(new JSONObject().put("song_list", rows).put("song_num", total));
		case "recommend":
			return result(new JSONObject().put("songlist", rows).put("totalnum", total));
		default:
			return result(new JSONObject().put("songlist", rows).put("total_num", total));
		}
	}

	private static JSONObject result(JSONObject data) throws JSONException {
		return new JSONObject().put("result", new JSONObject().put("ret", 0)).put("data", data);
	}

	private static JSONObject row(JSONObject song, String id, String name, String singer, String album, String time)
			throws JSONException {
		JSONObject row = new JSONObject().put(id, song.getLong("id")).put(name, esc(song.getString("name")))
				.put(album, esc(song.getString("album"))).put("singer_id", song.getLong("singer_id"));
		if (singer != null) {
			row.put(singer, esc(song.getString("singer")));
		}
		long duration = song.getLong("duration");
		return row.put(time, time.equals("play_time")
				? String.format(Locale.ROOT, "%02d:%02d", duration / 60, duration % 60) : duration);
	}

	private static JSONObject songInfo(JSONObject song, String host) throws JSONException {
		return row(song, "song_id", "song_name", "singer_name", "album_name", "song_play_time").put("ret", 0)
				.put("album_id", song.getLong("album_id"))
				.put("album_pic", ("http://" + host + PREFIX + "album/" + song.getLong("album_id") + ".png").replace("/", "&#47;"));
	}

	private static JSONObject lyric(JSONObject song) throws JSONException {
		JSONArray lines = song.optJSONArray("lyric");
		if (lines == null) {
			return new JSONObject().put("ret", NOT_FOUND);
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.length(); i++) {
			text.append(i == 0 ? "" : "\\n").append(lines.getString(i));
		}
		return new JSONObject().put("ret", 0).put("song_lyric", esc(text.toString()));
	}

	/** The song catalogue, stubs/data/songs.json. */
	static JSONArray catalogue() throws IOException, JSONException {
		return new JSONObject(StandInServer.readData("songs.json")).getJSONArray("songs");
	}

	/** The catalogue's song whose field has this value; null when there is none. */
	static JSONObject find(JSONArray catalogue, String field, String value) throws JSONException {
		for (int i = 0; i < catalogue.length(); i++) {
			if (catalogue.getJSONObject(i).optString(field).equals(value)) {
				return catalogue.getJSONObject(i);
			}
		}
		return null;
	}

	/** Each character outside printable ASCII as a backslash, u and four hex digits. */
	private static String esc(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			out.append(c >= 0x20 && c < 0x7f ? String.valueOf(c) : String.format(Locale.ROOT, "\\u%04x", (int) c));
		}
		return out.toString();
	}

	/** A small PNG of one colour computed from the album id; 404 for an album the catalogue lacks. */
	private static void sendPicture(HttpExchange exchange, long albumId) throws IOException, JSONException {
		if (find(catalogue(), "album_id", String.valueOf(albumId)) == null) {
			StandInServer.send(exchange, 404, "text/plain", "no album " + albumId, StandardCharsets.UTF_8);
			return;
		}
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((albumId * 0.618034f) % 1f, 0.6f, 0.85f);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		StandInServer.send(exchange, 200, "image/png", out.toByteArray());
	}
}
