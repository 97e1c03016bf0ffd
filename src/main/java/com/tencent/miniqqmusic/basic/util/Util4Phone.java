package com.tencent.miniqqmusic.basic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class Util4Phone {
	private static final String PREFS = "miniqqmusic";
	private static final String KEY_OPEN_UDID = "openudid";

	/**
	 * The device's id for the SDK's servers: made once at random and kept in the SDK's prefs.
	 */
	public static synchronized String getOpenUdid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String udid = prefs.getString(KEY_OPEN_UDID, null);
		if (udid == null) {
			udid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_OPEN_UDID, udid).commit();
		}
		return udid;
	}

	/**
	 * The active network's type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE ...), or -1 when
	 * there is none.
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}
}
