package com.tencent.miniqqmusic.basic.audio;

import android.os.RemoteException;

public class QQMusicServiceUtils {
	/** The running player service; null until QQPlayerService is created. */
	public static IQQPlayerService sService;

	public static void playSong(long songId) throws RemoteException {
		sService.playSong(songId);
	}
}
