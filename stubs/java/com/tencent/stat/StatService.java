/*
 * Stand-in for the analytics SDK's event service (outside code): a plain stand-in that logs each event it is given.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

public class StatService {
	private static final String TAG = "StatService";

	public static void trackCustomEvent(Context context, String eventId, String... args) {
		Log.i(TAG, "event " + eventId + " " + Arrays.toString(args));
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties prop) {
		Log.i(TAG, "kv event " + eventId + " " + prop);
	}

	public static void trackCustomBeginKVEvent(Context context, String eventId, Properties prop) {
		Log.i(TAG, "begin kv event " + eventId + " " + prop);
	}

	public static void trackCustomEndKVEvent(Context context, String eventId, Properties prop) {
		Log.i(TAG, "end kv event " + eventId + " " + prop);
	}
}
