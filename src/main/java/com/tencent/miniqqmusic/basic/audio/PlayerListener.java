package com.tencent.miniqqmusic.basic.audio;

/**
 * Told of a player's events: 1 completed, 2 error, 4 state changed, 7 connection error.
 */
public interface PlayerListener {
	void notifyEvent(int what, int arg);
}
