/*
 * Holds the action strings and process-wide static flags used by the open broadcast receiver. It
 * also builds two filters: one for open-search plus screen off/on, and one for search-key
 * broadcasts.
 */
package com.lanvenex.music.open;

import android.content.IntentFilter;

public class OpenActions {
    public static String openSearchAction = "com.lanvenex.music.open.OPEN_SEARCH_ACTION";
    public static String searchKeyAction = "com.lanvenex.music.open.SEARCH_KEY_ACTION";
    public static String screenOffAction = "android.intent.action.SCREEN_OFF";
    public static String screenOnAction = "android.intent.action.SCREEN_ON";
    public static String searchKeyExtra = "SEARCH_KEY";
    /**
     * Once true, the receiver only logs instead of starting the open activity.
     */
    public static boolean openHandled = false;
    public static String currentActivity = "";
    public static boolean videoLaunched = false;

    /**
     * Records the foreground screen name and also marks an open as handled, which the receiver
     * checks before starting its activity.
     */
    public static void setCurrentActivity(String activityName) {
        currentActivity = activityName;
        openHandled = true;
    }

    public IntentFilter createOpenFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(openSearchAction);
        filter.addAction(screenOffAction);
        filter.addAction(screenOnAction);
        return filter;
    }

    public IntentFilter createSearchFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(searchKeyAction);
        return filter;
    }

}
