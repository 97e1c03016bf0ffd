/*
 * Static helpers that read the app's version from its own package info, the screen size in pixels
 * and the platform SDK level, and pass the channel query on to GUIDHelper.
 */
package com.lanvenex.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lanvenex.utils.guid.GUIDHelper;

public final class AppUtils {

	private AppUtils() {
	}

	/**
	 * Looks up this app's own package with no extra flags; a missing package becomes null, which
	 * each version getter maps to a default.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** "" when the package can't be read. */
	public static String getAppVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// 0 stands for a package that can't be read, matching the "" of getAppVersionName.
		return info == null ? 0 : info.versionCode;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The channel of assets/channel.ini. */
	public static int getChannelID(Context context) {
		return GUIDHelper.getChannelID(context);
	}
}
