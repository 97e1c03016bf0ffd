package com.lanvenex.tvapp.easyndk;

import android.content.Context;

import com.lanvenex.statusbar.client.control.StatusBarControlProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the status bar in step with the engine's pages: each page shows the items its params name
 * (the default params for a page without its own). The bar shows only once the engine is ready.
 * The notifyCocos* calls go to the engine's native side.
 */
public class TvCommonSyncHelper {
	private static Context sContext = null;
	private static String defaultParam = "";
	private static final Map<String, String> pageParams = new HashMap<String, String>();
	private static String currentPage = "";
	private static boolean cocosInitOk = false;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static void setDefaultStatusBarParam(String param) {
		defaultParam = param;
	}

	public static void addStatusBarItemMap(String page, String param) {
		pageParams.put(page, param);
	}

	public static void setCocosInitOk(boolean ok) {
		cocosInitOk = ok;
	}

	/**
	 * Called by the engine when it shows a page: the bar shows that page's items.
	 */
	public static void setStatusBarPage(String page) {
		currentPage = page;
		showStatusBar();
	}

	public static void showStatusBar() {
		if (!cocosInitOk || sContext == null) {
			return;
		}
		String param = pageParams.containsKey(currentPage) ? pageParams.get(currentPage) : defaultParam;
		StatusBarControlProxy.getInstance().showStatusParams(sContext.getPackageName(), param);
		StatusBarControlProxy.getInstance().showStatusBar(sContext.getPackageName(), "");
	}

	public static void hideStatusbar() {
		if (sContext != null) {
			StatusBarControlProxy.getInstance().hideStatusBar(sContext.getPackageName(), "");
		}
	}

	/**
	 * true (from the engine) moves the focus into the bar; false tells that the app has it back.
	 */
	public static void setStatusbarFocusState(boolean focused) {
		if (focused && sContext != null) {
			StatusBarControlProxy.getInstance().focusStatusBar(sContext.getPackageName(), "");
		}
	}

	public static native void notifyCocosResumeFocus();

	public static native void notifyCocosLostFocus();

	public static native void notifyCocosCallSearchFrame();
}
