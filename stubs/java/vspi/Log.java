/*
 * Stand-in for the vspi native log module (outside code: the native pilog library).
 * A small working replacement: the "RobinFile" sink appends each line at or above its level to
 * <path>/<yyyyMMdd>.log, the "Console" sink hands it to android.util.Log.
 */
package vspi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Log {
	private static ITable fileSink;
	private static ITable consoleSink;
	private static int globalLevel;

	private Log() {
	}

	public static synchronized boolean initLogMod(ITable table, int bufferSize, int flags) {
		Object file = table.get("RobinFile");
		Object console = table.get("Console");
		Object level = table.get("global_level");
		fileSink = file instanceof ITable ? (ITable) file : null;
		consoleSink = console instanceof ITable ? (ITable) console : null;
		globalLevel = level instanceof Integer ? (Integer) level : 0;
		if (fileSink == null || !(fileSink.get("path") instanceof String)) {
			return false;
		}
		File dir = new File((String) fileSink.get("path"));
		return dir.isDirectory() || dir.mkdirs();
	}

	public static synchronized void printMessage(Object context, int flags, int level, String tag, String msg) {
		if (level > globalLevel) {
			return;
		}
		if (consoleSink != null && level <= (Integer) consoleSink.get("level")) {
			android.util.Log.println(level <= 10 ? android.util.Log.ERROR : android.util.Log.INFO, tag, msg);
		}
		if (fileSink == null || level > (Integer) fileSink.get("level")) {
			return;
		}
		Date now = new Date();
		File out = new File((String) fileSink.get("path"),
				new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
		try (FileWriter writer = new FileWriter(out, true)) {
			writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + " " + tag
					+ ": " + msg + "\n");
		} catch (IOException e) {
			android.util.Log.e("vspi.Log", "write failed: " + e);
		}
	}
}
