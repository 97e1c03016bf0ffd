/*
 * Stand-in for the TV log library's daily-log folders (outside code).
 * A small working replacement: real folders under the app's files dir.
 */
package com.tencent.tvlog;

import android.content.Context;

import java.io.File;

public final class DailyLogUtil {
	private DailyLogUtil() {
	}

	public static String getLogPath(Context context, String module) {
		File dir = new File(new File(context.getFilesDir(), "log"), module);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getLogZipPath(Context context) {
		File dir = new File(context.getFilesDir(), "logzip");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
