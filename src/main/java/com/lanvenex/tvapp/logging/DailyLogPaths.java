/*
 * Builds the daily log directory from DailyLogUtil's log path for the "music" tag plus a dailylog
 * subfolder.
 */
package com.lanvenex.tvapp.logging;

import android.content.Context;

import com.tencent.tvlog.DailyLogUtil;

import java.io.File;

public final class DailyLogPaths {

	public static final String getDailyLogPath(Context context) {
		return DailyLogUtil.getLogPath(context, "music") + File.separator + "dailylog";
	}
}
