/*
 * Plays the requested song in the given play mode through player.playSongByIndex. It does so only
 * if a playlist exists, the song is still the player's current one and cancel has not been called.
 */
package com.lanvenex.music;

import com.lanvenex.music.player.PlayerManager;

class PlayDelayProcessThread extends Thread {
	final KTMusicTvPlayer player;
	private long songId;
	private int playMode;
	private boolean stopped = false;

	public PlayDelayProcessThread(KTMusicTvPlayer player, long songId, int playMode) {
		this.player = player;
		this.songId = songId;
		this.playMode = playMode;
	}

	private boolean isCurrentSong(long itemId) {
		return itemId == player.getCurrentSongId() && !stopped;
	}

	public void cancel() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void run() {
		TimeLogger.logElapsed("doPlayDelayProcess songid:" + player.getCurrentSongId());
		
		if (PlayerManager.getInstance().hasPlaylist()) {
			if (!isCurrentSong(songId)) {
				return;
			}
			// The check is repeated under player.lock because the current song or the cancel flag
			// can change while this thread waits for the lock.
			synchronized (player.lock) {
				if (!isCurrentSong(songId)) {
					return;
				}
				player.playSongByIndex(songId, playMode);
			}
		}
		TimeLogger.logElapsed("doPlayDelayProcess songid:" + player.getCurrentSongId());
	}
}
