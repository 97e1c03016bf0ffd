/*
 * Receives the outcome of BitmapUtil.loadBitmap: a bitmap with its url, or failure.
 */
package com.lanvenex.music.helper;

import android.graphics.Bitmap;

public interface BitmapCallback {

	void onLoadSucceeded(Bitmap map, String url);
	void onLoadFailed();
}
