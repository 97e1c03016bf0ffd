/*
 * Formats a count of seconds as m:ss, e.g. 125 → "2:05"; zero, negatives and values of 4000 or
 * more give "0:00".
 */
package com.lanvenex.music.player;

/**
 * 时间格式化工具
 *
 */

public class TimeFormatter {

    public static String formatTime(int secs) {
        String timeStr = "0:00";
        if (secs > 0 && secs < 4000) {
            int min = secs / 60;
            int sec = secs % 60;
            if (sec < 10) {
                timeStr = min + ":0" + sec;
            } else {
                timeStr = min + ":" + sec;
            }
        }
        return timeStr;
    }

}
