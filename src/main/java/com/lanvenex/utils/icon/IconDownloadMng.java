package com.lanvenex.utils.icon;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.music.MusicData;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the common host for an icon configuration (by key), downloads the images it names into the app's files
 * and answers where each image lies, by its name, also in a later run.
 */
public class IconDownloadMng {
	private static final String TAG = "IconDownloadMng";
	private static IconDownloadMng instance;

	private String host = "";
	private Context context;
	private String qua = "";

	public static synchronized IconDownloadMng getInstance() {
		if (instance == null) {
			instance = new IconDownloadMng();
		}
		return instance;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setParam(Context context, String qua) {
		this.context = context.getApplicationContext();
		this.qua = qua;
	}

	/** Fetches the configuration named by key and its images on a thread of its own. */
	public void startIconRequest(final String key, final String guid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "http://" + host + "/pivos-tvbin/icon/get_icon_config?key="
							+ URLEncoder.encode(key, "UTF-8") + "&guid=" + guid + "&format=json&Q-UA=" + qua;
					JSONObject answer = new JSONObject(new String(get(url), "UTF-8"));
					if (answer.getJSONObject("result").getInt("ret") != 0) {
						TVCommonLog.e(TAG, "no icons for " + key + ": " + answer);
						return;
					}
					JSONArray icons = answer.getJSONObject("data").getJSONArray("icons");
					for (int i = 0; i < icons.length(); i++) {
						JSONObject icon = icons.getJSONObject(i);
						save(icon.getString("name"), icon.getString("url"));
					}
				} catch (Exception e) {
					TVCommonLog.e(TAG, "icon request " + key + " failed: " + e);
				}
			}
		}).start();
	}

	/** The downloaded image of that name, "" when there is none. */
	public String getIconPath(String key) {
		File[] files = dir().listFiles();
		if (files != null && !TextUtils.isEmpty(key)) {
			for (File file : files) {
				if (file.getName().startsWith(key + ".") && !file.getName().endsWith(".part")) {
					return file.getAbsolutePath();
				}
			}
		}
		return "";
	}

	private File dir() {
		return new File(context.getFilesDir(), "icons");
	}

	/** Keeps the image as name.ext (ext from the url), replacing the one of that name only once it is whole. */
	private void save(String name, String url) throws IOException {
		byte[] bytes = get(url);
		String file = url.substring(url.lastIndexOf('/') + 1);
		String ext = file.indexOf('.') < 0 ? "" : file.substring(file.lastIndexOf('.'));
		File dir = dir();
		dir.mkdirs();
		File part = new File(dir, name + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		String old = getIconPath(name);
		if (!TextUtils.isEmpty(old)) {
			new File(old).delete();
		}
		if (!part.renameTo(new File(dir, name + ext))) {
			throw new IOException("can't keep " + name);
		}
		TVCommonLog.i(TAG, "icon " + name + " saved from " + url);
	}

	/** The body of a GET (MusicData's); an IOException when there is none. */
	private static byte[] get(String url) throws IOException {
		byte[] body = MusicData.get(url);
		if (body == null) {
			throw new IOException(url + ": no answer");
		}
		return body;
	}
}
