package com.lanvenex.music;

import android.content.Context;
import android.net.Uri;

import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The music data behind MusicTV's data methods: the queries to the music data service on the common host (their JSON
 * text as the parsers read it, "" when the service can't be reached), the decoding of the text it sends, and the
 * favourites and history kept as files in the app's own storage, newest first.
 */
public class MusicData {

	public static final String FAV = "FavCache";
	public static final String HIST = "HistCache";

	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	public static String radio(long categoryId, long page, long size, int order) {
		return query("radio", "id=" + categoryId + "&start=" + page + "&size=" + size + "&type=" + order);
	}

	public static String toplist(String categoryId, long start, long size, int subType) {
		return query("toplist", "id=" + Uri.encode(categoryId) + "&start=" + start + "&size=" + size + "&type=" + subType);
	}

	public static String toplistNew(String categoryId, long start, long size, int subType) {
		return query("toplist-new", "id=" + Uri.encode(categoryId) + "&start=" + start + "&size=" + size + "&type=" + subType);
	}

	public static String singer(long singerId, long start, long size, int subType) {
		return query("singer", "id=" + singerId + "&start=" + start + "&size=" + size + "&type=" + subType);
	}

	/** encodedKey comes URL-encoded already. */
	public static String search(String encodedKey, long start, long size, int subType) {
		return query("search", "key=" + encodedKey + "&start=" + start + "&size=" + size + "&type=" + subType);
	}

	public static String soundtrack(String categoryId, int subType) {
		return query("soundtrack", "id=" + Uri.encode(categoryId) + "&type=" + subType);
	}

	public static String recommend(String categoryId, int subType) {
		return query("recommend", "id=" + Uri.encode(categoryId) + "&type=" + subType);
	}

	public static String song(long songId, int type) {
		return query("song", "id=" + songId + "&type=" + type);
	}

	public static String lyric(long songId, int type) {
		return query("lyric", "id=" + songId + "&type=" + type);
	}

	private static String query(String path, String params) {
		byte[] body = get("http://" + DomainUtil.getCommonHost() + "/music-data/" + path + "?" + params);
		return body == null ? "" : new String(body, StandardCharsets.UTF_8);
	}

	/** The body of a GET, or null on any failure. */
	public static byte[] get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			TVCommonLog.e("MusicData", "get " + url + " error " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Turns the service's \\uXXXX escapes into their characters; everything else (a literal \n too) stays. */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = UNICODE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** 1 added, 4 already there, 3 / 6 full (1000 songs logged in, 100 not), 0 an unreadable song. */
	public static synchronized int addToFavList(Context context, String songJson, boolean loggedIn) {
		try {
			List<String> lines = load(context, FAV);
			String line = line(songJson);
			if (indexOf(lines, line) >= 0) {
				return 4;
			}
			if (lines.size() >= (loggedIn ? 1000 : 100)) {
				return loggedIn ? 3 : 6;
			}
			append(context, FAV, line);
			return 1;
		} catch (Exception e) {
			TVCommonLog.e("MusicData", "addToFavList error " + e);
			return 0;
		}
	}

	/** Puts the song on top of the history, moving it there if it was already in. */
	public static synchronized boolean addToHistList(Context context, String songJson) {
		try {
			List<String> lines = load(context, HIST);
			String line = line(songJson);
			int index = indexOf(lines, line);
			if (index >= 0) {
				lines.remove(index);
				save(context, HIST, lines);
			}
			append(context, HIST, line);
			return true;
		} catch (Exception e) {
			TVCommonLog.e("MusicData", "addToHistList error " + e);
			return false;
		}
	}

	/** False when the song was not in the favourites or can't be read. */
	public static synchronized boolean removeFromFavList(Context context, String songJson) {
		try {
			List<String> lines = load(context, FAV);
			int index = indexOf(lines, line(songJson));
			if (index < 0) {
				return false;
			}
			lines.remove(index);
			save(context, FAV, lines);
			return true;
		} catch (Exception e) {
			TVCommonLog.e("MusicData", "removeFromFavList error " + e);
			return false;
		}
	}

	public static synchronized boolean isInFavList(Context context, long songId) {
		return indexOf(load(context, FAV), songId + "\t") >= 0;
	}

	public static synchronized int count(Context context, String name) {
		return load(context, name).size();
	}

	/** {ret:0, data:[rows from..to-1]} of the named list, newest first. */
	public static synchronized String list(Context context, String name, int from, int to) {
		List<String> lines = load(context, name);
		try {
			JSONArray page = new JSONArray();
			for (int i = Math.max(from, 0); i < Math.min(to, lines.size()); i++) {
				String line = lines.get(lines.size() - 1 - i);
				page.put(new JSONObject(line.substring(line.indexOf('\t') + 1)));
			}
			return new JSONObject().put("ret", 0).put("data", page).toString();
		} catch (Exception e) {
			TVCommonLog.e("MusicData", "list " + name + " error " + e);
			return "";
		}
	}

	/**
	 * A stored line: the song id, a tab, and the keys the list parsers read with ids as numbers (a song's albumid
	 * may come as text).
	 */
	private static String line(String songJson) throws Exception {
		JSONObject song = new JSONObject(songJson);
		return song.getLong("songid") + "\t" + new JSONObject().put("songid", song.getLong("songid"))
				.put("albumid", song.optLong("albumid")).put("song", song.optString("song"))
				.put("album", song.optString("album")).put("singer", song.optString("singer"))
				.put("playtime", song.optLong("playtime")).put("singerid", song.optLong("singerid"));
	}

	private static int indexOf(List<String> lines, String line) {
		String key = line.substring(0, line.indexOf('\t') + 1);
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).startsWith(key)) {
				return i;
			}
		}
		return -1;
	}

	/** The file of a list, a line per song, oldest first. */
	private static File file(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}

	private static List<String> load(Context context, String name) {
		File file = file(context, name);
		try {
			return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
		} catch (Exception e) {
			TVCommonLog.e("MusicData", "load " + name + " error " + e);
			return new ArrayList<String>();
		}
	}

	private static void append(Context context, String name, String line) throws Exception {
		Files.write(file(context, name).toPath(), Collections.singletonList(line), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static void save(Context context, String name, List<String> lines) throws Exception {
		Files.write(file(context, name).toPath(), lines, StandardCharsets.UTF_8);
	}
}
