package com.lanvenex.statusbar.client.control;

/**
 * Holds whether the status bar app's service is bound.
 */
public class BaseBarActivity {
	public static boolean mIsStatusBarConnected = false;
}
