/*
 * Stand-in for the analytics SDK's settings (outside code): a plain stand-in that logs the settings it is given.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatConfig {
	private static final String TAG = "StatConfig";

	public static void setAppKey(Context context, String appKey) {
		Log.i(TAG, "app key " + appKey);
	}

	public static void setInstallChannel(Context context, String channel) {
		Log.i(TAG, "install channel " + channel);
	}

	public static void setDebugEnable(boolean enable) {
		Log.i(TAG, "debug " + enable);
	}
}
