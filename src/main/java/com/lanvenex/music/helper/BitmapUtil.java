/*
 * Fetches image bytes for a url through the native layer and decodes them on the calling thread,
 * reporting the outcome to a BitmapCallback.
 */
package com.lanvenex.music.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music.TimeLogger;

public class BitmapUtil {

	public static Bitmap decodeBitmap(byte[] stream) {
		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeByteArray(stream, 0, stream.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	public static void loadBitmap(BitmapCallback callback, String url) {

		TimeLogger.logElapsed("loadBitmap");

		byte[] stream = MusicTV.nativeGetUrlPicData(url);

		if (stream != null && stream.length > 0) {
		
			if (callback != null) {
				Bitmap bitmap = decodeBitmap(stream);
				// Called whenever bytes arrived, even if decoding failed, so the bitmap passed
				// here may be null.
				callback.onLoadSucceeded(bitmap, url);
			}
		} else {
			if (callback != null) {
				callback.onLoadFailed();
			}
		}
		
		TimeLogger.logElapsed("loadBitmap");

	}

}
