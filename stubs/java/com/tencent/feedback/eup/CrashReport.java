/*
 * Stand-in for the crash-report SDK (outside code): a plain stand-in that logs the settings it is given;
 * no crash is caught or sent.
 */
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	private static final String TAG = "CrashReport";

	public static void setLogAble(boolean log, boolean logDetail) {
		Log.i(TAG, "log " + log + ", detail " + logDetail);
	}

	public static void setServerURL(String url) {
		Log.i(TAG, "server " + url);
	}

	public static void initCrashReport(Context context) {
		Log.i(TAG, "init for " + context.getPackageName());
	}

	public static void initNativeCrashReport(Context context, String tombDir, boolean log) {
		Log.i(TAG, "init native, tombs in " + tombDir);
	}
}
