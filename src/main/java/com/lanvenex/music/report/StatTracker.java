/*
 * Forwards custom key-value events to the stat library's StatService, dropping any call whose
 * event id is null or empty. trackEvent sends a single event, while beginTrackEvent and
 * endTrackEvent bracket a timed event under the same id.
 */
package com.lanvenex.music.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.stat.StatService;

import java.util.Properties;

public class StatTracker {
	
	/**
	 * 上报事件，事件名和键值对列表
	 */
	public static void trackEvent(Context context, String eventId, Properties prop) {
		if(!TextUtils.isEmpty(eventId)) {
			StatService.trackCustomKVEvent(context, eventId, prop);
		}
	}
	
	public static void beginTrackEvent(Context context, String eventId, Properties prop) {
		if(!TextUtils.isEmpty(eventId)) {
			StatService.trackCustomBeginKVEvent(context, eventId, prop);
		}
	}
	
	public static void endTrackEvent(Context context, String eventId, Properties prop) {
		if(!TextUtils.isEmpty(eventId)) {
			StatService.trackCustomEndKVEvent(context, eventId, prop);
		}
	}
}
