/*
 * While the given song is still current, prepares the song that follows it. It runs the native
 * lyric query for the next song and ignores the returned text. If the given song is still current
 * after that, it calls player.queryAlbumPic with both the current and the next id.
 */
package com.lanvenex.music;

import com.lanvenex.utils.log.TVCommonLog;

import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;

class ReadyNextSongThread extends Thread {
	final KTMusicTvPlayer player;
	private long songId;
	private int lyricType;

	public ReadyNextSongThread(KTMusicTvPlayer player, long songId, int lyricType) {
		this.player = player;
		this.songId = songId;
		this.lyricType = lyricType;
	}

	@Override
	public void run() {
		if (songId == player.getCurrentSongId()) {
			int nextIndex = PlayerManager.getInstance().getModeController().getNextIndex();

			TVCommonLog.d("KTMusicTvPlayer", "readyNextSongInfo.nextIndex=" + nextIndex);

			// The index comes from the mode controller but is checked against the size of
			// player.songs. For example, -1, or index 5 with 5 songs, stops here.
			if (nextIndex < 0 || nextIndex >= player.songs.size()) {
				return;
			}

			SongItem  item = PlayerManager.getInstance().getSong(nextIndex);

			if (item != null) {
				long nextPlaySongId = item.songId;

				TVCommonLog.d("KTMusicTvPlayer", "readyNextSongInfo.nextPlaySongId=" + nextPlaySongId);
				MusicTV.nativeQuerySongLyric(nextPlaySongId, lyricType);
				TVCommonLog.d("KTMusicTvPlayer", "readyNextSongInfo.get lyric ok.");

				if (songId == player.getCurrentSongId()) {
					TVCommonLog.d("KTMusicTvPlayer", "readyNextSongInfo. start to queryAlbumPic nextPlaySongId="
							+ nextPlaySongId);
					player.queryAlbumPic(songId, nextPlaySongId, lyricType);
				}

			}
		}
	}
}
