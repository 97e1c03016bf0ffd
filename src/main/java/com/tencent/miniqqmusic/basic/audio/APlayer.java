package com.tencent.miniqqmusic.basic.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.tencent.miniqqmusic.basic.pojo.SongInfo;

/**
 * A player of one song. mPlayState: 0 playing, 1 paused, 2 stopped, 4 preparing, 5 resumed
 * before prepared, 6 error, 7 prepare started.
 */
public abstract class APlayer {
	protected Context mContext;
	protected SongInfo mSongInfo;
	protected MediaPlayer mPlayer;
	protected int mPlayState = 2;
	protected boolean mIsInitialized = false;
	private final PlayerListener mListener;

	public APlayer(Context context, SongInfo song, PlayerListener listener) {
		mContext = context;
		mSongInfo = song;
		mListener = listener;
		mPlayer = new MediaPlayer();
	}

	protected void notifyEvent(int what, int arg) {
		mListener.notifyEvent(what, arg);
	}
}
