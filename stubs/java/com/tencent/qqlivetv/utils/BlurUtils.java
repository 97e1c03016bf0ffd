/*
 * Stand-in for the video app library's native blur (outside code). A small working replacement in Java: a box blur
 * of the given radius, across then down, written back into the (mutable) bitmap; edges repeat the border pixels.
 */
package com.tencent.qqlivetv.utils;

import android.graphics.Bitmap;

public final class BlurUtils {
	private BlurUtils() {
	}

	public static void blur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (radius < 1 || w == 0 || h == 0)
			return;
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] line = new int[Math.max(w, h)];
		for (int y = 0; y < h; y++)
			blurLine(pixels, y * w, 1, w, radius, line);
		for (int x = 0; x < w; x++)
			blurLine(pixels, x, w, h, radius, line);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/** Averages each of n pixels (start, start+step, ...) over the window of 2*radius+1 around it. */
	private static void blurLine(int[] pixels, int start, int step, int n, int radius, int[] line) {
		for (int i = 0; i < n; i++)
			line[i] = pixels[start + i * step];
		int window = 2 * radius + 1;
		long[] sum = new long[4];
		for (int k = -radius; k <= radius; k++)
			add(sum, line[Math.min(Math.max(k, 0), n - 1)], 1);
		for (int i = 0; i < n; i++) {
			pixels[start + i * step] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
					| (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
			add(sum, line[Math.min(i + radius + 1, n - 1)], 1);
			add(sum, line[Math.max(i - radius, 0)], -1);
		}
	}

	private static void add(long[] sum, int argb, int sign) {
		sum[0] += sign * (argb >>> 24);
		sum[1] += sign * (argb >> 16 & 0xff);
		sum[2] += sign * (argb >> 8 & 0xff);
		sum[3] += sign * (argb & 0xff);
	}
}
