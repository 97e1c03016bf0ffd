/*
 * Stand-in for the device-id (MID) SDK (outside code): a plain stand-in that logs the settings it is given.
 */
package com.tencent.mid.api;

import android.util.Log;

public class MidService {
	public static void setMidRequestUrl(String url) {
		Log.i("MidService", "mid request url " + url);
	}
}
