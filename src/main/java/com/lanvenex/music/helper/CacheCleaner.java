/*
 * Deletes the app's cache tree on external storage, keeping any entry named AccountCache, FavCache
 * or HistCache at any depth.
 */
package com.lanvenex.music.helper;

import java.io.File;

public class CacheCleaner {

	public static void clearCache() {
		try {
			File cache = new File("/mnt/sdcard/KTCPMusic");
			deleteRecursively(cache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteRecursively(File cache) {

		if (cache.getName().equals("AccountCache") 
				|| cache.getName().equals("FavCache") 
				|| cache.getName().equals("HistCache")) {
		} else if (cache.isFile()) {
			cache.delete();
		} else if (cache.isDirectory()) {
			File[] files = cache.listFiles();

			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
				// A kept entry leaves its parent non-empty, so this delete fails without error and
				// the parent stays.
				cache.delete();
			} else {
				cache.delete();
			}
		}
	}
}
