package com.lanvenex.statusbarbase.server.log;

import android.util.Log;

/**
 * The bar's log: lines go to the log the host app added, else to the system log.
 */
public class StatusBarLog {
	private static StatusBarLogInf logInf = null;

	public static void addLogInf(StatusBarLogInf inf) {
		logInf = inf;
	}

	public static void d(String tag, String msg) {
		if (logInf != null) {
			logInf.d(tag, msg);
		} else {
			Log.d(tag, "" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (logInf != null) {
			logInf.i(tag, msg);
		} else {
			Log.i(tag, "" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (logInf != null) {
			logInf.e(tag, msg);
		} else {
			Log.e(tag, "" + msg);
		}
	}
}
