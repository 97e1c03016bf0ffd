package com.lanvenex.statusbarbase.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * The network state the bar shows.
 */
public class StatusBarNetworkUtils {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	public static boolean isAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 0: wifi, 1: wired connected, 2: another network connected, 3: not connected.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return 3;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_ETHERNET ? 1 : 2;
	}

	/**
	 * The wifi signal level, 0 (weakest) to 3.
	 */
	public static int getWifiLevel(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return WifiManager.calculateSignalLevel(manager.getConnectionInfo().getRssi(), 4);
	}

	/**
	 * The wifi icon's level: 1 to 3 for two to four bars, -1 for the weakest signal (one bar).
	 */
	public static int getWifiIconLevel(Context context) {
		int level = getWifiLevel(context);
		return level > 0 ? level : -1;
	}
}
