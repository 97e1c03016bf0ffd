/*
 * Records uncaught exceptions to timestamped text files, then hands each crash on to the handler
 * that was the process default when this class loaded. Construction stores app and device details
 * in instance fields, overwrites the static tag and log directory, and starts a background thread
 * that prunes old files there. On a crash, uncaughtException writes a header, the stack trace and
 * a trimmed logcat dump from getLog into one file.
 */
package com.lanvenex.utils.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler{
    public static String TAG = "TVCommonExcep";

    /**
     * Five days in milliseconds: 60*60*24*5*1000 = 432,000,000, small enough to compute in int
     * before widening to long.
     */
    private static final long LOG_OUT_TIME = 60*60*24*5*1000;

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final int MAX_LOG_MESSAGE_LENGTH = 200000;
    /**
     * Only a default; because it is static, the last successful construction decides where every
     * instance writes and prunes.
     */
    private static String LOG_DIR = Environment.getRootDirectory().getAbsolutePath();
    
    private static final SimpleDateFormat FILENAME_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINESE);
	/**
	 * Captured once at class load, so it holds whichever default existed before this handler;
	 * uncaughtException delegates to it last.
	 */
	private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private String phone_model ;
    private String phone_sdk ;
    private String verName ;
    private int verCode ;
    private String mAppName;

	public ExceptionHandler(Context ctx, String log_dir, String application_name)
	{
		PackageManager pm = ctx.getPackageManager();
		try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            
            mAppName = ctx.getPackageName();
            verName = pi.versionName;
            verCode = pi.versionCode;
            phone_model = Build.MODEL;
            phone_sdk = Build.VERSION.SDK;
            // These static fields change for all instances, and stay at their defaults if
            // getPackageInfo throws.
            TAG = application_name;
            LOG_DIR = log_dir;

            new Thread()
            {
                public void run()
                {
                    deleteOutLogs();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            TVCommonLog.e("exception", "Exception ", e);
        }
	}

    /**
     * Deletes each entry in LOG_DIR last modified at least LOG_OUT_TIME ago: one touched six days
     * ago is removed, one from yesterday is kept. listFiles gives null for a missing directory,
     * hence the null check.
     */
    final void deleteOutLogs()
    {
        File logFile = new File(LOG_DIR);

        try {
            final long current_time = System.currentTimeMillis();
            File[] files = logFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname)
                {
                    long time = pathname.lastModified();
                    long time_diff = current_time - time;
                    if(time_diff >= LOG_OUT_TIME)
                    {
                        return true;
                    }
                    return false;
                }
            });

            if(files != null)
            {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TVCommonLog.e("exception", "Exception ", e);
        }
    }
 
	/**
	 * Runs logcat with -d, which dumps the current buffer and exits, and appends every line plus
	 * the platform separator. On IOException it returns what was read so far, possibly empty,
	 * never null.
	 */
	public StringBuilder getLog() {
		StringBuilder builder = new StringBuilder();

		try {
			List<String> commandLine = new ArrayList<String>();

			commandLine.add("logcat");

			commandLine.add("-d");

			Process process = Runtime.getRuntime().exec(
					commandLine.toArray(new String[0]));
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
				builder.append(LINE_SEPARATOR);
			}

			return builder;
		} catch (IOException e) {
            TVCommonLog.e("TAG getLog failed", e.toString());
		}

		return builder;

	}
    
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{        
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);

		ex.printStackTrace(printWriter);

		try
		{
			File dir = new File(LOG_DIR);

			// Creates the directory tree only when nothing exists at that path.
			if (!dir.isDirectory() && !dir.exists()) {
				dir.mkdirs();
			}

            Time time = new Time();
            time.setToNow();
            String crashTime = time.format("%Y-%m-%d %H:%M:%S");

			// Named by FILENAME_FORMAT, a second-resolution timestamp, plus .txt.
			File file = new File(LOG_DIR + "/" + FILENAME_FORMAT.format(new Date(System.currentTimeMillis())) + ".txt");
			file.createNewFile();

			BufferedWriter bw = new BufferedWriter(new FileWriter(file));

			bw.write("\t\r\n==================LOG=================\t\r\n");
            bw.write("APP_NAME:"+mAppName+"|APP_VERSION:"+verName+"|"+verCode+"\t\r\n");
            bw.write("PHONE_MODEL:" + phone_model+"\t\r\n");
            bw.write("ANDROID_SDK:" + phone_sdk+"\t\r\n");
            bw.write(crashTime+"\t\r\n");
            bw.write(result.toString());

            bw.write("\t\r\n--------------------------------------\t\r\n");

			// Puts the header and stack trace on disk before the possibly large, slow logcat read.
			bw.flush();

			StringBuilder sb = getLog();

			// keep only the newest part of the logcat output
			int deleteIndex = Math.max(sb.length() - MAX_LOG_MESSAGE_LENGTH, 0);

			// For a 250,000-character dump deleteIndex is 50,000, so the newest 200,000 characters
			// remain; a shorter dump gives 0 and is kept whole.
			if (deleteIndex > 0) {
				sb.delete(0, deleteIndex);
			}

			bw.write(sb.toString());

			bw.flush();
			bw.close();
			
		}catch (Exception e)
        {
            e.printStackTrace();
			TVCommonLog.e(TAG, e);
		}
		// Reached whether the write succeeded or failed, so the previous default handler still
		// sees the crash.
		defaultHandler.uncaughtException(thread, ex);
	}
}
