/*
 * Tells whether the active network is Wi-Fi. With no active network the type is -1, so the answer
 * is false.
 */
package com.tencent.miniqqmusic.basic.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tencent.miniqqmusic.basic.util.Util4Phone;

public class ApnManager {
	public static boolean isWifiNetWork(Context context) {
		return Util4Phone.getNetWorkType(context) == ConnectivityManager.TYPE_WIFI;
	}
}
