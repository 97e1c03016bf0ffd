/*
 * Item name strings that StatusbarParamUtils passes to StatusbarParamCreator.addItem when it
 * builds each screen's icon list.
 */
package com.lanvenex.statusbarbase.server.control;

public interface SuportIcons {
	public final static String LOGO_TEST = "logo_test";
	public final static String LOGO = "logo";
	public final static String TIME = "time";
	public final static String SEARCH = "search";
	public final static String MESSAGE = "message";
	public final static String DISK = "disk";
	public final static String LOADING = "loading";
	/**
	 * The string value is "msgshow", not the constant's name.
	 */
	public final static String MESSAGE_BROADCAST = "msgshow";
	public final static String WEATHER = "weather";
	public final static String WIFI = "wifi";
	public final static String BLUETOOTH = "bluetooth";
}
