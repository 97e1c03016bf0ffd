/*
 * Fetches a song's lyric through the native query and hands it to player.parseLyric. It checks
 * before and after the call that the song is still current, so a lyric that arrives after the song
 * changed is dropped.
 */
package com.lanvenex.music;

import com.lanvenex.utils.log.TVCommonLog;

class QueryLyricThread extends Thread {
	final KTMusicTvPlayer player;
	private long songId;
	private int lyricType;
	
	public QueryLyricThread(KTMusicTvPlayer player, long songId, int lyricType) {
		this.player = player;
		this.songId = songId;
		this.lyricType = lyricType;
	}

	@Override
	public void run() {
		if (player.getCurrentSongId() != songId) {
			return;
		}
		TimeLogger.logElapsed(" nativeQuerySongLyric : " + songId);
		
		String lyricInfo = null;
		try {
			lyricInfo = MusicTV.nativeQuerySongLyric(songId, lyricType);
		} catch (Exception e) {
			player.lyricView.clearLyric();
			player.retryQuery(1, 2);
			TVCommonLog.e("KTMusicTvPlayer", "nativeQuerySongLyric error : "
						+ e.getMessage());
			return;
		}
		TimeLogger.logElapsed("nativeQuerySongLyric: " + songId);
		
		if (player.getCurrentSongId() == songId) {
			TimeLogger.logElapsed("parseLyricJson: " + songId);
			player.parseLyric(lyricInfo, songId);
			TimeLogger.logElapsed("parseLyricJson: " + songId);
		}
	}
}
