package com.lanvenex.utils.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A jump sent by another app: the intent's data URI "<scheme>://?action=<n>&<name>=<value>...", for example
 * musictv://?action=8&search_key=love&pull_from=12000. The pull_from handed to the engine is kept for the reports.
 */
public class JumpAction {
	private static String pullFrom = "";

	public String action_name;
	private final Map<String, String> attributes = new HashMap<String, String>();

	public JumpAction(Context context) {
	}

	/** False when the intent has no data of this scheme or the data names no action. */
	public boolean parse(Intent intent, String scheme) {
		Uri data = intent == null ? null : intent.getData();
		if (data == null || !data.isHierarchical() || !scheme.equals(data.getScheme())
				|| data.getQueryParameter("action") == null) {
			return false;
		}
		for (String name : data.getQueryParameterNames()) {
			attributes.put(name, data.getQueryParameter(name));
		}
		action_name = attributes.get("action");
		return true;
	}

	/** The jump's value of this name; null when it has none. */
	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public void setPullFromToJNI() {
		String value = attributes.get("pull_from");
		pullFrom = value == null ? "" : value;
		setPullFrom(pullFrom);
	}

	/** Hands the pull_from to the engine's native side. */
	private static native void setPullFrom(String pullFrom);

	public static String getPullFrom() {
		return pullFrom;
	}
}
