package com.lanvenex.statusbarbase.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.lanvenex.msg.api.MsgCntrApi;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

import java.net.URLEncoder;

/**
 * What the bar knows of the device and the host app: the config handed in by the host, and the
 * device's settings and state.
 */
public class DeviceInfo {
	private static final String TAG = "DeviceInfo";

	public static String platformType = "";
	public static String license = "";
	private static String guid = "";
	private static String qua = "";

	public static void init(String pt, String licence, String guid1, String qua1, String domain1) {
		platformType = pt == null ? "" : pt;
		license = licence == null ? "" : licence;
		guid = guid1 == null ? "" : guid1;
		qua = qua1 == null ? "" : qua1;
		StatusBarLog.i(TAG, "init pt:" + platformType + ", domain:" + domain1);
	}

	private static boolean isAppInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The home app keeps its bar when the home key brings it to the front.
	 */
	public static boolean isHomeHideDisabled(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
		return info != null && info.activityInfo != null
				&& context.getPackageName().equals(info.activityInfo.packageName);
	}

	/**
	 * The device has the status bar app.
	 */
	public static boolean isStatusBarSupported(Context context) {
		return isAppInstalled(context, "com.lanvenex.statusbar");
	}

	/**
	 * The message centre's list page is there, in its own app or in this one.
	 */
	public static boolean hasMsgListActivity(Context context) {
		Intent intent = new Intent();
		String pkg = isAppInstalled(context, AppConfig.MSG_PACKAGE) ? AppConfig.MSG_PACKAGE : context.getPackageName();
		intent.setClassName(pkg, "com.lanvenex.msg.lib.page.PushMsgListActivity");
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	/**
	 * The message centre's library runs in this process.
	 */
	public static boolean isMsgCenterEnabled() {
		try {
			Class.forName("com.lanvenex.msg.lib.db.PushMsgDBHelper");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static String getQua(Context context, boolean encode) {
		if (!encode) {
			return qua;
		}
		try {
			return URLEncoder.encode(qua, "UTF-8");
		} catch (Exception e) {
			return qua;
		}
	}

	public static String getGuid(Context context) {
		return guid;
	}

	/**
	 * The logo drawable's name; "" keeps the layout's logo.
	 */
	public static String getLogoName() {
		return "";
	}

	public static int getConfigInt(Context context, String key) {
		return Settings.System.getInt(context.getContentResolver(), key, 0);
	}

	/**
	 * Unread messages in the message centre named by msgPackage, read through its provider when
	 * it is installed, else in this process.
	 */
	public static int getMsgCount(Context context, String msgPackage) {
		return MsgCntrApi.getUnreadMsgCount(context, "", !isAppInstalled(context, msgPackage));
	}

	/**
	 * The package in the foreground, "" when unknown.
	 */
	public static String getTopPackageName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& info.pkgList != null && info.pkgList.length > 0) {
					return info.pkgList[0];
				}
			}
		} catch (Exception e) {
			StatusBarLog.e(TAG, "getTopPackageName " + e);
		}
		return "";
	}

	/**
	 * The weather city set on the device, "" when none.
	 */
	public static String getWeatherId(Context context) {
		String id = Settings.System.getString(context.getContentResolver(), "weather_city_id");
		return id == null ? "" : id;
	}

	public static void saveUptime(long minutes, Context context) {
		context.getSharedPreferences("statusbar", Context.MODE_PRIVATE).edit().putLong("uptime", minutes).apply();
	}

	/**
	 * Opens the page of an item's command; false when no page takes it.
	 */
	public static boolean startItemCommand(Context context, String name, String cmd) {
		StatusBarLog.i(TAG, "item click " + name + " -> " + cmd);
		try {
			Intent intent = new Intent(cmd);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			StatusBarLog.e(TAG, "startItemCommand " + e);
			return false;
		}
	}
}
