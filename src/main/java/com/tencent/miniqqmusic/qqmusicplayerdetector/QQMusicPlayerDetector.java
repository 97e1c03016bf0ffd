/*
 * Connects to another app's AIDL service so a client can read the current song, play position,
 * duration and album art. bindToQQMusic starts and binds the service. Once mServiceConnection
 * receives the binder, it registers mCallback for song, list and shutdown events and tells the
 * QQMusicPlayerListener. Every getter binds when mServiceBinded is false and returns its default
 * of null or 0, so real data comes only after onServiceConnected.
 */
package com.tencent.miniqqmusic.qqmusicplayerdetector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.qqmusic.third.IQQMusicCallbackForThird;
import com.tencent.qqmusic.third.IQQMusicServiceForThird;
import com.tencent.qqmusic.third.SongInfoForThird;

public class QQMusicPlayerDetector {
	public final static String TAG = "QQMusicPlayerDetector";
	public final static String SERVICE_NAME = "com.tencent.qqmusic.third.IQQMusicServiceForThird";
	private Context mContext = null;
	private QQMusicPlayerListener mQQMusicPlayerListener = null;
	private IQQMusicServiceForThird sService = null;
	private boolean mServiceBinded = false;

	public QQMusicPlayerDetector (Context context, QQMusicPlayerListener listener) {
		mContext = context;
		mQQMusicPlayerListener = listener;
	};

	public boolean bindToQQMusic() {
		Log.d(TAG, "bindToQQMusic");
		boolean result = false;
        try {
        	Intent serviceIntent = new Intent(SERVICE_NAME);
        	// Setting the package makes the intent explicit, which bindService requires for
        	// service intents on newer Android releases.
        	serviceIntent.setPackage("com.tencent.qqmusic");
			mContext.startService(serviceIntent);
        	// true only means the bind was accepted; the binder arrives later in
        	// onServiceConnected, and an exception from start or bind yields false.
        	result = mContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
			e.printStackTrace();
		}
        
        return result;
	}

	/**
	 * Exceptions are swallowed, so calling this when not bound is harmless. unbindService throws
	 * IllegalArgumentException for an unregistered connection. The next getter binds again.
	 */
	public void unbindFromService() {
		mServiceBinded = false;
		sService = null;
		try {
			mContext.unbindService(mServiceConnection);
			Intent serviceIntent = new Intent(SERVICE_NAME);
			serviceIntent.setPackage("com.tencent.qqmusic");
			mContext.stopService(serviceIntent);
		} catch (Exception e) {

		}
	}
    
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName classname) {
			Log.d(TAG, "onServiceDisconnected");
			sService = null;
			mServiceBinded = false;

		}

		public void onServiceConnected(ComponentName classname, IBinder obj) {
			Log.d(TAG, "onServiceConnected");
			sService = IQQMusicServiceForThird.Stub.asInterface(obj);
			mServiceBinded = true;
			try {
				// A failed registration is only logged; the listener still hears the service
				// connected, but song and list events will not arrive.
				sService.registerCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mQQMusicPlayerListener.onServiceConnected();
		}
	};
    
	private IQQMusicCallbackForThird mCallback = new IQQMusicCallbackForThird.Stub() {
		
		@Override
		public void onServiceDestory() throws RemoteException {
			// Leaves sService set, but the next getter sees the flag false and binds again instead
			// of calling it.
			mServiceBinded = false;
			if (mQQMusicPlayerListener != null) {
				mQQMusicPlayerListener.onServiceDestory();
			}
		}
		
		@Override
		public void onPlaySongChanged() throws RemoteException {
			if (mQQMusicPlayerListener != null) {
				mQQMusicPlayerListener.onPlaySongChanged();
			}
		}
		
		@Override
		public void onPlayListUpdate() throws RemoteException {
			
		}
		
		@Override
		public void onPlayListChanged() throws RemoteException {
			if (mQQMusicPlayerListener != null) {
				mQQMusicPlayerListener.onPlayListChanged();
			}
		}
	};
	
	public interface QQMusicPlayerListener {
		void onServiceConnected();
		void onServiceDestory();
		void onPlaySongChanged();
		void onPlayListChanged();
	}
	
	public SongInfoForThird getSongInfo() {
		SongInfoForThird songForThird = null;
		// While unbound this starts a bind and returns null at once; callers ask again after
		// onServiceConnected.
		if (! mServiceBinded) {
			bindToQQMusic();
		} else {
			try {
				songForThird = sService.getPlaySong();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return songForThird;
	}
	
	public String getCurSongAblumUrl(boolean isSmall) {
		String songAlbumPath = null;
		if (! mServiceBinded) {
			bindToQQMusic();
		} else {
			try {
				// Position and URL are two separate remote calls, so the URL is for the list entry
				// at the position read, even if playback moved in between.
				int curPos = sService.getPlayPos();
				songAlbumPath = sService.getListPoseSongAlbumUrl(isSmall, curPos);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return songAlbumPath;
	}
	
	public String getPlaySongAlbumPath(boolean isSmall) {
		String path = null;
		if (! mServiceBinded) {
			bindToQQMusic();
		} else {
			try {
				path = sService.getPlaySongAlbumPath(isSmall);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
	public long getCurPlayTime() {
		long time = 0 ;
		// Returns 0 while unbound, the same as a real zero, so the value alone cannot tell the two
		// apart.
		if (! mServiceBinded) {
			bindToQQMusic();
		} else {
			try {
				time = sService.getCurrTime();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return time;
	}
	
	public long getDuration() {
		long duration = 0;
		if (! mServiceBinded) {
			bindToQQMusic();
		} else {
			try {
				duration = sService.getDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return duration;
	}
	
	/**
	 * isSmall is unboxed for the remote call, so null throws NullPointerException, which the
	 * RemoteException handler does not catch.
	 */
	public Bitmap getAblumBitmap(Boolean isSmall) {
		Bitmap bitmap = null;
		if (! mServiceBinded) {
			bindToQQMusic();
		} else {
			try {
				String filePath = sService.getPlaySongAlbumPath(isSmall);
				// Requests the bitmap for the album path fetched just before, passing the fixed
				// arguments true, 0 and 0.
				bitmap = sService.getPlaySongAlbumBitmap(true, 0, 0, filePath);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
