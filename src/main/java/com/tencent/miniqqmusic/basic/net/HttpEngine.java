package com.tencent.miniqqmusic.basic.net;

import android.os.RemoteException;

import com.tencent.miniqqmusic.basic.log.MusicLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's network layer: sends each RequestMsg on its own thread (POST with the XML body, or
 * GET) and hands the answer to the listener. Any failure or a status other than 200 gives a
 * ResponseMsg without data.
 */
public class HttpEngine {
	private static final String TAG = "HttpEngine";

	public static HttpEngine sService;

	public void sendMsg(final RequestMsg msg, final ICallbackListener listener) throws RemoteException {
		new Thread(new Runnable() {
			public void run() {
				int code = -1;
				byte[] data = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(msg.getUrl()).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (msg.getXml() != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(msg.getXml().getBytes("UTF-8"));
						out.close();
					}
					code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							bytes.write(buf, 0, n);
						}
						in.close();
						data = bytes.toByteArray();
					}
					conn.disconnect();
				} catch (Exception e) {
					MusicLog.e(TAG, "sendMsg " + msg.getUrl() + ": " + e);
				}
				try {
					listener.onResult(code, new ResponseMsg(data));
				} catch (RemoteException e) {
					MusicLog.e(TAG, e);
				}
			}
		}).start();
	}
}
