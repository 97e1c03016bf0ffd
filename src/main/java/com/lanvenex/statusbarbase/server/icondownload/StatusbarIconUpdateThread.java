/*
 * Decodes the downloaded logo file and hands the bitmap to the callback under the logo key.
 */
package com.lanvenex.statusbarbase.server.icondownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Loads the downloaded logo and hands it to the bar.
 */
public class StatusbarIconUpdateThread extends Thread {
	private final StatusbarUpdateCallback callback;

	public StatusbarIconUpdateThread(StatusbarUpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		String path = StatusBarIconDownload.getIconPath(StatusBarIconDownload.LOGO_KEY);
		// The path is empty or null when no downloader is set or there is no file yet.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// decodeFile gives null for an unreadable file, and updateOk then never fires.
		if (bitmap != null) {
			callback.setBitmap(StatusBarIconDownload.LOGO_KEY, bitmap);
			callback.updateOk();
		}
	}
}
