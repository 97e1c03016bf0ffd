/*
 * Keeps the client's service handle in step with the binding and reports each change to the
 * client's callbacks.
 */
package com.lanvenex.statusbar.client.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvenex.statusbar.aidl.IStatusService;

/**
 * Binds the client to the status bar app's service.
 */
class MyServiceConnection implements ServiceConnection {
	private final StatusBarControlClientImpl client;

	MyServiceConnection(StatusBarControlClientImpl client) {
		this.client = client;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Set before the callback, so the client's connected handler can already use the service.
		client.mService = IStatusService.Stub.asInterface(service);
		client.connectedCallback(true);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared before notifying, so code run on disconnect never reaches a stale service.
		client.mService = null;
		client.disConnectedCallback();
	}
}
