/*
 * Passes each connectivity broadcast to its StatusBarView, which refreshes the network icon; the
 * intent's contents are never read.
 */
package com.lanvenex.statusbarbase.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A change of connectivity updates the network icon.
 */
class NetworkReceiver extends BroadcastReceiver {
	final StatusBarView owner;

	NetworkReceiver(StatusBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.refreshWifiItem();
	}
}
