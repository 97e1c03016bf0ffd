/*
 * The operations the app calls on the player service. QQPlayerService implements them and
 * publishes itself in QQMusicServiceUtils.sService, and every method declares RemoteException for
 * its callers to handle.
 */
package com.tencent.miniqqmusic.basic.audio;

import android.os.RemoteException;

import com.tencent.miniqqmusic.basic.pojo.SongInfo;

/**
 * The player service as the app reaches it through QQMusicServiceUtils.sService.
 */
public interface IQQPlayerService {
	/**
	 * Only sends a song-info request, and playback begins when the answer arrives. A later call
	 * makes the answer to an earlier one be dropped.
	 */
	void playSong(long songId) throws RemoteException;

	void play() throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	void stop() throws RemoteException;

	void seek(int pos) throws RemoteException;

	/**
	 * Values as in APlayer's mPlayState.
	 */
	int getPlayState() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	SongInfo getCurrent() throws RemoteException;

	SongInfo[] getList() throws RemoteException;

	long getDuration() throws RemoteException;

	long getCurrTime() throws RemoteException;
}
