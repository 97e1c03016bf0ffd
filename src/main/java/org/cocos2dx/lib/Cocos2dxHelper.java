package org.cocos2dx.lib;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.statusbarbase.util.StatusBarNetworkUtils;
import com.lanvenex.utils.display.DisplayUtil;
import com.lanvenex.utils.guid.GUIDHelper;

import java.net.URLEncoder;

/**
 * Static access to the app's settings for code that holds no Context: the context given to setContext, and
 * GUIDHelper's prefs file (Cocos2dxPrefsFile) and assets config.ini behind it.
 */
public class Cocos2dxHelper {

	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static String getPt() {
		return GUIDHelper.getPt(sContext);
	}

	public static String getPr() {
		return GUIDHelper.getPr(sContext);
	}

	public static String getGUID() {
		return GUIDHelper.getGUID(sContext);
	}

	public static String getTvAppQUA(boolean encode) {
		return GUIDHelper.getTvAppQUA(sContext, encode);
	}

	public static int getChannelID() {
		return GUIDHelper.getChannelID(sContext);
	}

	public static String getStringForKey(String key, String defaultValue) {
		return GUIDHelper.getStringForKey(sContext, key, defaultValue);
	}

	public static void setStringForKey(String key, String value) {
		GUIDHelper.setStringForKey(sContext, key, value);
	}

	/** The licence/domain tag of config.ini's DOMAIN ("GITV", "CIBNTV", "OTTCN", "SNM"); "" when none. */
	public static String getDomain(Context context) {
		return GUIDHelper.getPrPt(context).getProperty("DOMAIN", "");
	}

	public static String getDomain() {
		return getDomain(sContext);
	}

	/** The vendor ROM type of config.ini's ROM_TYPE; 0 on a ROM that names none. */
	public static int getVRomType() {
		try {
			return Integer.parseInt(GUIDHelper.getPrPt(sContext).getProperty("ROM_TYPE", "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getScreenResolution() {
		return DisplayUtil.getScreenResolution(sContext);
	}

	public static String getDevice() {
		return URLEncoder.encode(String.valueOf(Build.DEVICE));
	}

	public static String getBoard() {
		return URLEncoder.encode(String.valueOf(Build.BOARD));
	}

	public static boolean isNetworkAvailable() {
		return StatusBarNetworkUtils.isAvailable(sContext);
	}

	/** The log host the log module reports to; empty until the hosts are set up. */
	public static String getLogReportDomain() {
		return DomainUtil.getLogHost();
	}

	/** Shows the text as a short toast, from any thread. */
	public static void showToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getColorResIDByName(Context context, String name) {
		return getResIDByName(context, name, "color");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getDimenResIDByName(Context context, String name) {
		return getResIDByName(context, name, "dimen");
	}

	private static int getResIDByName(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
