package com.tencent.miniqqmusic.basic.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.miniqqmusic.MiniQQMusic;
import com.tencent.miniqqmusic.basic.controller.MiniQQMusicConfig;
import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.net.HttpEngine;
import com.tencent.miniqqmusic.basic.net.ICallbackListener;
import com.tencent.miniqqmusic.basic.net.RequestMsg;
import com.tencent.miniqqmusic.basic.net.ResponseMsg;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The playing service: turns a song id into a SongInfo through the song-info service, plays it
 * with a UrlPlayer, and sends the player's events out as broadcasts.
 */
public class QQPlayerService extends Service implements IQQPlayerService, PlayerListener {
	private static final String TAG = "QQPlayerService";

	/** The play state changed (player event 4). */
	public static final String PLAYSTATE_CHANGED = "com.tencent.miniqqmusic.playstatechanged";
	/** Another song became the current one. */
	public static final String META_CHANGED = "com.tencent.miniqqmusic.metachanged";
	/** The song played to its end (player event 1). */
	public static final String PLAYBACK_COMPLETE = "com.tencent.miniqqmusic.playbackcomplete";
	/** A song was handed to its player. */
	public static final String SERVICE_PLAYSTART = "com.tencent.miniqqmusic.playstart";
	/** The player failed while playing (player event 2). */
	public static final String SERVICE_PLAY_ERROR = "com.tencent.miniqqmusic.play_error";
	/** A song could not be started: no song info, or the player could not prepare. */
	public static final String SERVICE_PLAYERROR = "com.tencent.miniqqmusic.playerror";
	/** The stream or the vkey could not be had (player event 7). */
	public static final String CONN_ERROR = "com.tencent.miniqqmusic.connerror";
	public static final String VKEY_READY = "com.tencent.miniqqmusic.vkeyready";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The songs handed to the service, each id once, in the order first played. */
	private final LinkedHashMap<Long, SongInfo> mList = new LinkedHashMap<Long, SongInfo>();
	private SongInfo mCurrent;
	private UrlPlayer mPlayer;
	/** The id asked for last; an older song-info answer that comes in later is dropped. */
	private volatile long mRequestedId = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		QQMusicServiceUtils.sService = this;
	}

	@Override
	public void onDestroy() {
		stop();
		QQMusicServiceUtils.sService = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void playSong(final long songId) throws RemoteException {
		mRequestedId = songId;
		HttpEngine.sService.sendMsg(new RequestMsg(MiniQQMusicConfig.songInfoCgiUrl(songId), null), new ICallbackListener.Stub() {
			public void onResult(int code, ResponseMsg respMsg) {
				final SongInfo song = parseSongInfo(respMsg.getResponseData());
				mHandler.post(new Runnable() {
					public void run() {
						if (songId != mRequestedId) {
							return;
						}
						if (song == null) {
							sendBroadcast(new Intent(SERVICE_PLAYERROR));
						} else {
							playSong(song);
						}
					}
				});
			}

			public void handleState(int state) {
			}
		});
	}

	/** The song-info answer: {"id":..,"mid":"..","type":..,"wifiurl":"..","wapurl":".."}. */
	private static SongInfo parseSongInfo(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(new String(data, "UTF-8"));
			return new SongInfo(o.getLong("id"), o.optString("mid"), o.getInt("type"), o.getString("wifiurl"), o.getString("wapurl"));
		} catch (Exception e) {
			MusicLog.e(TAG, e);
			return null;
		}
	}

	private void playSong(SongInfo song) {
		if (mPlayer != null) {
			mPlayer.onStop(false);
		}
		mCurrent = song;
		synchronized (mList) {
			mList.put(song.getId(), song);
		}
		sendBroadcast(new Intent(META_CHANGED));
		if (MiniQQMusic.getMiniQQMusic().isRequestAudioFocus()) {
			((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		mPlayer = new UrlPlayer(this, song, this);
		sendBroadcast(new Intent(mPlayer.onPrepare() ? SERVICE_PLAYSTART : SERVICE_PLAYERROR));
	}

	public void notifyEvent(int what, int arg) {
		MusicLog.i(TAG, "player event " + what + ", " + arg);
		switch (what) {
		case 1:
			sendBroadcast(new Intent(PLAYBACK_COMPLETE));
			break;
		case 2:
			sendBroadcast(new Intent(SERVICE_PLAY_ERROR));
			break;
		case 4:
			sendBroadcast(new Intent(PLAYSTATE_CHANGED));
			break;
		case 7:
			sendBroadcast(new Intent(CONN_ERROR));
			break;
		}
	}

	/** Goes on with the current song, from its start when its player has stopped or failed. */
	public void play() {
		if (mPlayer != null && mPlayer.mPlayState != 2 && mPlayer.mPlayState != 6) {
			mPlayer.onPlay();
		} else if (mCurrent != null) {
			playSong(mCurrent);
		}
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.onPause();
		}
	}

	public void resume() {
		if (mPlayer != null) {
			mPlayer.onResume();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.onStop(false);
		}
	}

	public void seek(int pos) {
		if (mPlayer != null) {
			mPlayer.seek(pos);
		}
	}

	public int getPlayState() {
		return mPlayer == null ? 2 : mPlayer.mPlayState;
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public SongInfo getCurrent() {
		return mCurrent;
	}

	public SongInfo[] getList() {
		synchronized (mList) {
			return mList.values().toArray(new SongInfo[mList.size()]);
		}
	}

	public long getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	public long getCurrTime() {
		return mPlayer == null ? 0 : mPlayer.getCurrTime();
	}
}
