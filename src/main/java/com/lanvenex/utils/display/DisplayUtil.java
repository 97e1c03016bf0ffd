/*
 * Formats the display's pixel size as one string, so a 1920 by 1080 screen gives "1920*1080".
 */
package com.lanvenex.utils.display;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtil {

	private DisplayUtil() {
	}

	/** The screen size in pixels as "width*height". */
	public static String getScreenResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}
}
