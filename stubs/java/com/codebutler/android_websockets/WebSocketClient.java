/*
 * Stand-in for the android-websockets client library (outside code, not served). A small working replacement with
 * the members its callers use, handing on to Java-WebSocket: the extra headers go into the handshake, the id names
 * the connection in the log, and the events reach the Listener from the connection's own thread.
 */
package com.codebutler.android_websockets;

import android.util.Log;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClient {
	private static final String TAG = "WebSocketClient";
	private final org.java_websocket.client.WebSocketClient client;

	public interface Listener {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	public WebSocketClient(URI uri, final Listener listener, List<BasicNameValuePair> extraHeaders, final String id) {
		Map<String, String> headers = new HashMap<String, String>();
		if (extraHeaders != null) {
			for (BasicNameValuePair header : extraHeaders)
				headers.put(header.getName(), header.getValue());
		}
		client = new org.java_websocket.client.WebSocketClient(uri, headers) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				Log.i(TAG, id + " open");
				listener.onConnect();
			}

			@Override
			public void onMessage(String message) {
				listener.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				listener.onMessage(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				Log.i(TAG, id + " closed " + code + " " + reason);
				listener.onDisconnect(code, reason);
			}

			@Override
			public void onError(Exception ex) {
				Log.i(TAG, id + " error " + ex);
				listener.onError(ex);
			}
		};
	}

	public void connect() {
		client.connect();
	}

	public void disconnect() {
		client.close();
	}

	public boolean isConnected() {
		return client.isOpen();
	}

	public void send(String text) {
		client.send(text);
	}
}
