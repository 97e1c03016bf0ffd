/*
 * Queries album art for a song, passing -1 in place of a next-song id, but only if that song is
 * still the player's current one.
 */
package com.lanvenex.music;

class QueryAlbumPicThread extends Thread {
	final KTMusicTvPlayer player;
	private long songId;
	private int playMode;

	public QueryAlbumPicThread(KTMusicTvPlayer player, long songId, int playMode) {
		this.player = player;
		this.songId = songId;
		this.playMode = playMode;
	}

	@Override
	public void run() {
		if (player.getCurrentSongId() == songId) {
			player.queryAlbumPic(songId, -1, playMode);
		}
	}
}
