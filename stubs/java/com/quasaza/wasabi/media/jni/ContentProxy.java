/*
 * Stand-in for the native side of the DRM SDK's content proxy (outside code: a native library that serves decrypted
 * files over HTTP on 127.0.0.1). A plain stand-in: it keeps the proxy's state (started, port, current media, token)
 * and logs the calls; it serves nothing. Results: 0 on success, else a negative error code.
 */
package com.quasaza.wasabi.media.jni;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

public final class ContentProxy {
	private static final int ERROR_NOT_STARTED = -1;
	private static final int ERROR_ALREADY_STARTED = -2;
	private static final int ERROR_NO_SUCH_FILE = -3;
	private static final int ERROR_NO_PORT = -4;
	private static final String TAG = "WasabiContentProxy";

	private static int port;
	private static int token;
	private static String media;

	private ContentProxy() {
	}

	/** Port 0 picks a free port; the port taken comes back in outPort[0]. */
	public static synchronized int start(int requestedPort, int[] outPort) {
		if (port != 0)
			return ERROR_ALREADY_STARTED;
		int taken = requestedPort;
		if (taken == 0) {
			try (ServerSocket socket = new ServerSocket(0)) {
				taken = socket.getLocalPort();
			} catch (IOException e) {
				return ERROR_NO_PORT;
			}
		}
		port = taken;
		outPort[0] = taken;
		Log.i(TAG, "start on " + taken);
		return 0;
	}

	/** Takes an existing file as the current media: a new token in outToken[0], the name to serve in outName[0]. */
	public static synchronized int setCurrentMedia(String path,
			com.quasaza.wasabi.media.ContentProxy.FileParsingParameters params, int[] outToken, String[] outName) {
		if (port == 0)
			return ERROR_NOT_STARTED;
		File file = new File(path);
		if (!file.isFile())
			return ERROR_NO_SUCH_FILE;
		media = path;
		outToken[0] = ++token;
		outName[0] = file.getName();
		Log.i(TAG, "media " + path + " (audio only " + params.doesAllowAudioOnly() + "), token " + token);
		return 0;
	}

	public static synchronized int ping() {
		Log.i(TAG, "ping, media " + media);
		return port == 0 ? ERROR_NOT_STARTED : 0;
	}

	public static synchronized int stop() {
		if (port == 0)
			return ERROR_NOT_STARTED;
		Log.i(TAG, "stop on " + port);
		port = 0;
		media = null;
		return 0;
	}
}
