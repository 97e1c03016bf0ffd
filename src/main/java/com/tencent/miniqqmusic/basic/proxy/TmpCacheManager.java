package com.tencent.miniqqmusic.basic.proxy;

import java.io.File;

/**
 * The folder the proxy keeps downloaded streams in.
 */
public class TmpCacheManager {
	private static final TmpCacheManager sInstance = new TmpCacheManager();

	public static TmpCacheManager getInstance() {
		return sInstance;
	}

	/** The folder's path, ending in a separator; create makes the folder when it is missing. */
	public String getProperPath(boolean create) {
		File dir = new File(System.getProperty("java.io.tmpdir"), "miniqqmusic");
		if (create) {
			dir.mkdirs();
		}
		return dir.getPath() + File.separator;
	}
}
