package com.lanvenex.statusbarbase.util;

/**
 * Process-wide settings of the status bar.
 */
public class AppConfig {
	public static boolean debug = false;
	public static boolean test = false;
	/** true: the bar is added to the hosting Activity's window instead of its own overlay window. */
	public static boolean useActivityWindow = false;
	/** The package the bar is shown for at present. */
	public static String packageName = "";
	/** The app named in reports. */
	public static String APP_NAME = "";
	/** The message centre's package. */
	public static final String MSG_PACKAGE = "com.lanvenex.message.center";
	/** Device setting holding the last message count. */
	public static final String KEY_MESSAGE_COUNT = "message_count";
	/** How a message jump reaches the message centre (true: it runs in this process) and who asks. */
	public static boolean jumpSource = false;
	public static String jumpParam = null;
}
