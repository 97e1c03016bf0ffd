/*
 * Stand-in for the other music app's service for third-party apps (outside code: another app, a host). A plain
 * stand-in: it holds a play list and the position played, counts the play time from when the song started (capped
 * at its duration), reads album pictures from their files, and tells registered clients when the song or the list
 * changes and when it goes away. play() is what that app's user does. It keeps one picture per song, so the size
 * flags choose nothing.
 */
package com.tencent.qqmusic.third;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QQMusicServiceForThird extends Service {
	private final List<IQQMusicCallbackForThird> callbacks = new ArrayList<IQQMusicCallbackForThird>();
	private List<SongInfoForThird> playList = Collections.emptyList();
	private int playPos;
	private long startedAt;

	public synchronized void play(List<SongInfoForThird> list, int pos) throws RemoteException {
		boolean listChanged = !list.equals(playList);
		playList = new ArrayList<SongInfoForThird>(list);
		playPos = pos;
		startedAt = SystemClock.elapsedRealtime();
		for (IQQMusicCallbackForThird callback : callbacks) {
			if (listChanged)
				callback.onPlayListChanged();
			callback.onPlaySongChanged();
		}
	}

	private synchronized SongInfoForThird song(int pos) {
		return pos >= 0 && pos < playList.size() ? playList.get(pos) : null;
	}

	private final IQQMusicServiceForThird.Stub binder = new IQQMusicServiceForThird.Stub() {
		public void registerCallback(IQQMusicCallbackForThird callback) {
			synchronized (QQMusicServiceForThird.this) {
				callbacks.add(callback);
			}
		}

		public SongInfoForThird getPlaySong() {
			return song(playPos);
		}

		public int getPlayPos() {
			return playPos;
		}

		public String getListPoseSongAlbumUrl(boolean isSmall, int pos) {
			SongInfoForThird song = song(pos);
			return song == null ? null : song.albumUrl;
		}

		public String getPlaySongAlbumPath(boolean isSmall) {
			SongInfoForThird song = song(playPos);
			return song == null ? null : song.albumPath;
		}

		public long getCurrTime() {
			SongInfoForThird song = song(playPos);
			return song == null ? 0 : Math.min(SystemClock.elapsedRealtime() - startedAt, song.duration);
		}

		public long getDuration() {
			SongInfoForThird song = song(playPos);
			return song == null ? 0 : song.duration;
		}

		/** Width and height 0 keep the picture's own size. */
		public Bitmap getPlaySongAlbumBitmap(boolean isSmall, int width, int height, String path) {
			Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
			if (bitmap != null && width > 0 && height > 0)
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return bitmap;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public synchronized void onDestroy() {
		for (IQQMusicCallbackForThird callback : callbacks) {
			try {
				callback.onServiceDestory();
			} catch (RemoteException e) {
				// a client gone already
			}
		}
		super.onDestroy();
	}
}
