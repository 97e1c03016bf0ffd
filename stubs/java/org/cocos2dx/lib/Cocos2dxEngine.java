/*
 * Stand-in for the native side of the Cocos2d-x engine (library qqmusictv), which is not here: the Java-to-engine
 * calls (notifications, bridge messages) land in this record, which the start prints and tests read.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Cocos2dxEngine {
	private static final List<String> received = new ArrayList<String>();

	private Cocos2dxEngine() {
	}

	/** The engine receives a call: its name and its argument text. */
	public static synchronized void receive(String name, String args) {
		Log.i("Cocos2dxEngine", name + "(" + args + ")");
		received.add(name + "(" + args + ")");
	}

	/** Every call received so far, oldest first, as "name(args)". */
	public static synchronized List<String> received() {
		return new ArrayList<String>(received);
	}
}
