/*
 * Reports whether the device has a connected network, using the active network info from the
 * connectivity service.
 */
package com.lanvenex.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

	private NetworkUtils() {
	}

	/** True when the active network is available and connected. */
	public static boolean isConnect(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, or no active or available network, gives false instead of an
		// exception.
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		boolean netConnected = false;
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			netConnected = activeNetInfo.getState() == NetworkInfo.State.CONNECTED;
		}
		return netConnected;
	}
}
