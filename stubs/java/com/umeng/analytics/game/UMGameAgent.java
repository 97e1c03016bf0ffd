/*
 * Stand-in for the game analytics SDK (outside code): a plain stand-in that logs the calls.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}
}
