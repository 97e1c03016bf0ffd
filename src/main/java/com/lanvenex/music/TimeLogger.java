/*
 * Logs the milliseconds since the previous logElapsed call, using one shared static timestamp.
 */
package com.lanvenex.music;

import com.lanvenex.utils.log.TVCommonLog;

public class TimeLogger {
    public static long lastTimestamp;

    public static void logElapsed(String label) {
        TVCommonLog.d("TimeTest", label + " use time = "
                + (System.currentTimeMillis() - lastTimestamp));
        lastTimestamp = System.currentTimeMillis();
    }

    static {
        // Before the first call this is -1, so the first log shows the current time plus 1.
        lastTimestamp = -1L;
    }
}
