/*
 * Turns a resource name into its id in the context's own package, with one private lookup that
 * each public method calls with a fixed type; getIdentifier returns 0 when no resource of that
 * name and type exists.
 */
package com.lanvenex.statusbarbase.util;

import android.content.Context;

/**
 * Looks the bar's resources up by name in the host app's package.
 */
public class ResourceUtils {

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	/**
	 * Looks in the drawable type, the same lookup as getDrawableId.
	 */
	public static int getResourceId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDimenId(Context context, String name) {
		return getId(context, name, "dimen");
	}
}
