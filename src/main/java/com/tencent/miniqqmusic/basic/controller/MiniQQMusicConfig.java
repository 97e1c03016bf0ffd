package com.tencent.miniqqmusic.basic.controller;

import android.os.SystemClock;

public class MiniQQMusicConfig {
	/** Streams go through the local proxy (MiniQQMusicMediaServer) when true. */
	public static boolean USE_PROXY = false;

	/** The bit rates asked of the song-info service for Wi-Fi and for other networks. */
	public static int sWifiRate = 0;
	public static int sWapRate = 0;

	private static final String APP_VERSION = "1.0.0";
	private static final long START_TIME = SystemClock.elapsedRealtime();
	private static String sVKeyHost = "proxy-music.play.alpha.example";

	/** The host of the SDK's services (vkey and song info), with an optional ":port". */
	public static void setVKeyHost(String host) {
		sVKeyHost = host;
	}

	public static String vKeyCgiUrl() {
		return "http://" + sVKeyHost + "/miniqqmusic/vkey";
	}

	public static String songInfoCgiUrl(long songId) {
		return "http://" + sVKeyHost + "/miniqqmusic/songinfo?id=" + songId + "&wifirate=" + sWifiRate + "&waprate=" + sWapRate;
	}

	public static String getAppVersion() {
		return APP_VERSION;
	}

	/** Milliseconds since the SDK was loaded, for the timing log lines. */
	public static long getTimeElapse() {
		return SystemClock.elapsedRealtime() - START_TIME;
	}
}
