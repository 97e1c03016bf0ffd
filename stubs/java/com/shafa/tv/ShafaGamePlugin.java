/*
 * Stand-in for the app store's game plug-in (outside code): a plain stand-in that logs the call; it shows no window.
 */
package com.shafa.tv;

import android.app.Activity;
import android.util.Log;

public class ShafaGamePlugin {
	public static void showWindow(Activity activity) {
		Log.i("ShafaGamePlugin", "show window over " + activity.getClass().getName());
	}
}
