/*
 * Copies a finished download into the proxy's cache folder under the name Util.getDownloadSongName
 * gives the song's id, through one shared instance. A failed copy is logged and swallowed, so
 * callers never see the IOException.
 */
package com.tencent.miniqqmusic.basic.audio;

import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.tencent.miniqqmusic.basic.proxy.TmpCacheManager;
import com.tencent.miniqqmusic.basic.util.FileUtils;
import com.tencent.miniqqmusic.basic.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Keeps a fully downloaded song under its song name in the cache folder.
 */
public class CacheSongManager {
	private static final CacheSongManager sInstance = new CacheSongManager();

	public static CacheSongManager getInstance() {
		return sInstance;
	}

	/**
	 * For song id 42 the copy goes to the cache folder path followed by "song_42".
	 * getProperPath(true) creates the folder first, and FileOutputStream overwrites a file already
	 * there.
	 */
	public void save(File file, SongInfo song) {
		try {
			FileUtils.copyFile(file.getPath(), TmpCacheManager.getInstance().getProperPath(true) + Util.getDownloadSongName(song.getId()));
		} catch (IOException e) {
			MusicLog.e("CacheSongManager", e);
		}
	}
}
