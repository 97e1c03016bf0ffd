package com.lanvenex.statusbar.client.control;

/**
 * Told when the status bar app's service is bound or lost.
 */
public interface AidlConnectedCallback {
	void connected(boolean isConnected);

	void disConnected();
}
