/*
 * Stand-in for the report SDK's settings (outside code): a plain stand-in that logs the settings it is given.
 */
package com.tencent.omg.WDK;

import android.util.Log;

public class WDKConfig {
	public static void setLogReportDomain(String domain) {
		Log.i("WDKConfig", "log report domain " + domain);
	}

	public static void setStateReportDomain(String domain) {
		Log.i("WDKConfig", "state report domain " + domain);
	}
}
