/*
 * Sends tagged messages to a native log module, loaded from the "pilog" library, through one
 * static entry point. initLog must run first. Until it succeeds, isLogInitialize stays false and
 * every print method drops its message, though most still return 0. initLog builds an ITable
 * configuration with a console sink in debug mode only and a rotating file sink, then sets up
 * LogReport on the same directory. m_release makes d, v and w return -1 without printing, while e
 * and i are still passed to the native logger.
 */
package com.lanvenex.utils.log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

import vspi.ITable;
import vspi.Log;
import vspi.LogReport;

public final class TVCommonLog {

	/**
	 * Replaced by the tag given to initLog, and returned by getTag.
	 */
	public static String GLOABLE_TAG = "TVCommonLog";
	private static boolean isLogInitialize = false;
	/**
	 * Sizes are in bytes: 10 MiB per file in debug, 2 MiB per file in release, and a 2 MiB memory
	 * limit. initLog reads them once.
	 */
	private static int fileDebugMaxSize = 10 * 1024 * 1024;
	private static int fileReleaseMaxSize = 2 * 1024 * 1024;
	private static int memoryMaxSize = 2 * 1024 * 1024;
	private static int releasefileCount = 2;
	private static int fileCount = 2;
	/**
	 * Level codes sent to the native logger, spaced ten apart, from error (10) up to verbose (60).
	 */
	private static int LOG_DISABLED = 0;
	private static int LOG_ERROR = 10;
	private static int LOG_WARNING = 20;
	private static int LOG_SYSTEM = 30;
	private static int LOG_INFO = 40;
	private static int LOG_DEBUG = 50;
	private static int LOG_VERBOSE = 60;
	private static boolean m_release = false;
	private static final int NOT_SUPPORT = -1;

	static {
		// Loads the native library when the class is first used, before any vspi call can run. If
		// it is missing, class loading fails.
		System.loadLibrary("pilog");
	}

	private TVCommonLog() {
	}

	/**
	 * Returns 0 whether or not anything was printed. Only release mode gives -1.
	 */
	public static int d(String tag, String msg) {
		if (m_release) {
			return -1;
		}
		if (isLogInitialize)
			Log.printMessage(null, 0, LOG_DEBUG, tag, msg);
		return 0;
	}

	public static int e(String tag, String msg) {
		if (isLogInitialize)
			Log.printMessage(null, 0, LOG_ERROR, tag, msg);
		return 0;
	}

	/**
	 * A null throwable returns -1 and drops msg as well. Otherwise the stack trace follows msg on
	 * a new line, at error level.
	 */
	public static int e(String tag, String msg, Throwable throwable) {
		if (throwable == null) {
			return -1;
		} else {
			return e(tag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
		}
	}

	public static int e(String tag, Throwable throwable) {
		if (throwable == null) {
			return -1;
		} else {
			return e(tag, android.util.Log.getStackTraceString(throwable));
		}
	}

	public static String getTag() {
		return GLOABLE_TAG;
	}

	public static int i(String tag, String msg) {
		if (isLogInitialize)
			Log.printMessage(null, 0, LOG_INFO, tag, msg);
		return 0;
	}

	/**
	 * m_release is set first because the isDebug checks below depend on it. The global level is
	 * debug and the file sink level is info.
	 */
	public static void initLog(String logPath, String tag, boolean debug) {
		GLOABLE_TAG = tag;
		m_release = !debug;
		ITable table = ITable.create();
		int level = LOG_DEBUG;
		table.setI32("global_level", level);
		table.setI64("memory_limit", memoryMaxSize);
		table.setI32("port", 10002);
		// The console sink is configured only in debug mode.
		if(isDebug() == true){
			ITable consoletable = ITable.create();
			consoletable.setI32("level", LOG_DEBUG);
			table.setTable("Console", consoletable);
		}
		ITable fileTable = ITable.create();
		fileTable.setI32("level", LOG_INFO);
		if (isDebug())
			fileTable.setI64("file_size", fileDebugMaxSize);
		else
			fileTable.setI64("file_size", fileReleaseMaxSize);
		// The result of mkdirs is not checked, so the path is handed to the native module even if
		// creation failed.
		File file = new File(logPath);
		if (!file.exists())
			file.mkdirs();
		// ownerOnly is true, so the log directory stays the app's own.
		file.setReadable(true, true);
		file.setWritable(true, true);
		file.setExecutable(true, true);
		String absolutePath = file.getAbsolutePath();
		fileTable.setString("path", absolutePath);
		// Both counts default to 2, so the split only matters if the fields change.
		if (m_release)
			fileTable.setI32("file_count", releasefileCount);
		else
			fileTable.setI32("file_count", fileCount);
		table.setTable("RobinFile", fileTable);
		android.util.Log.e(GLOABLE_TAG, (new StringBuilder("initialize log moduel. path = "))
				.append(absolutePath).toString());
		// On failure isLogInitialize stays false, so later print calls do nothing. LogReport below
		// is initialized either way.
		if (!Log.initLogMod(table, 0x200000, 0))
		{
			android.util.Log.e(GLOABLE_TAG, " unable to initialize log moduel. isLogInitialize = "+ isLogInitialize);
		} else
		{
			isLogInitialize = true;
			android.util.Log.e(GLOABLE_TAG, "initialize log moduel. isLogInitialize = "+ isLogInitialize);
		}
		ITable reportTable = ITable.create();
		// The report cache is a log_report subdirectory of logPath.
		File reportDir = new File(logPath + "/log_report");
		if (reportDir != null) {
			reportTable.setString("cache_directory", reportDir.getAbsolutePath());
			String logReportDomain = Cocos2dxHelper.getLogReportDomain();
			// report_cgi is set only when the helper returns a non-empty domain.
			if (logReportDomain != null && !logReportDomain.isEmpty())
				reportTable.setString("report_cgi", logReportDomain);
		} else {
			android.util.Log.e(GLOABLE_TAG,
					"failed to get cache directory for log report.");
		}
		reportTable.setString("log_directory", absolutePath);
		LogReport.init(reportTable);
	}

	public static boolean isDebug() {
		return !m_release;
	}

	public static boolean isInit() {
		return isLogInitialize;
	}

	/**
	 * These values are read only inside initLog, so they take effect only if set before it.
	 */
	public static void resetDefaultSize(int debugMaxSize, int releaseMaxSize, int memorySize) {
		fileDebugMaxSize = debugMaxSize;
		fileReleaseMaxSize = releaseMaxSize;
		memoryMaxSize = memorySize;
	}

	/**
	 * Changes only the Java-side filtering of d, v and w. Native sink settings chosen in initLog
	 * stay as they were.
	 */
	public static void setRelease(boolean release) {
		m_release = release;
	}

	public static int stopLog() {
		return -1;
	}

	public static int v(String tag, String msg) {
		if (m_release) {
			return -1;
		}
		if (isLogInitialize)
			Log.printMessage(null, 0, LOG_VERBOSE, tag, msg);
		return 0;
	}

	public static int w(String tag, String msg) {
		if (m_release) {
			return -1;
		}
		if (isLogInitialize)
			Log.printMessage(null, 0, LOG_WARNING, tag, msg);
		return 0;
	}
}
