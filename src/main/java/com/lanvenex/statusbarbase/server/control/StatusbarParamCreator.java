package com.lanvenex.statusbarbase.server.control;

import android.text.TextUtils;

/**
 * Builds the params string naming the items a page shows: the item keys, comma separated.
 */
public class StatusbarParamCreator {
	private final StringBuilder items = new StringBuilder();

	public void addItem(String item) {
		if (items.length() > 0) {
			items.append(',');
		}
		items.append(item);
	}

	public String toParamString() {
		return items.toString();
	}

	public static String[] makeParams(String params) {
		return TextUtils.isEmpty(params) ? new String[0] : params.split(",");
	}
}
