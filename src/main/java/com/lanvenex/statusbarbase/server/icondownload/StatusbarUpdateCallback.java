/*
 * Receives a decoded icon by key, then a signal that the update is done.
 */
package com.lanvenex.statusbarbase.server.icondownload;

import android.graphics.Bitmap;

public interface StatusbarUpdateCallback {
	void setBitmap(String key, Bitmap bitmap);

	void updateOk();
}
