package com.tencent.miniqqmusic.basic.util;

import android.net.Uri;

public class Util {
	/** The name a song's downloaded file is kept under. */
	public static String getDownloadSongName(long id) {
		return "song_" + id;
	}

	/** The host part of a URL, without the scheme. */
	public static String getHost(String url) {
		return Uri.parse(url).getHost();
	}
}
