/*
 * Hands each log line to every registered LogInterface, and with none registered the line goes
 * nowhere. The copy-on-write list lets a sink be added while another thread is iterating, without
 * locks.
 */
package com.tencent.miniqqmusic.basic.log;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's log: hands each line to every LogInterface added.
 */
public class MusicLog {
	private static final CopyOnWriteArrayList<LogInterface> sLogs = new CopyOnWriteArrayList<LogInterface>();

	public static void addLogInterface(LogInterface log) {
		sLogs.add(log);
	}

	public static void d(String tag, String msg) {
		for (LogInterface log : sLogs) {
			log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		for (LogInterface log : sLogs) {
			log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		for (LogInterface log : sLogs) {
			log.e(tag, msg);
		}
	}

	/**
	 * A Throwable goes out at error level as its full stack trace text.
	 */
	public static void e(String tag, Throwable t) {
		e(tag, Log.getStackTraceString(t));
	}
}
