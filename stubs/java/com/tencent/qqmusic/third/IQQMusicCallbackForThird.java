/*
 * Stand-in for the other music app's AIDL callback for third-party apps (outside code: that app's own): what the
 * app's service tells its registered clients. In-process only, like IQQMusicServiceForThird.
 */
package com.tencent.qqmusic.third;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicCallbackForThird extends IInterface {
	void onServiceDestory() throws RemoteException;

	void onPlaySongChanged() throws RemoteException;

	void onPlayListUpdate() throws RemoteException;

	void onPlayListChanged() throws RemoteException;

	abstract class Stub extends Binder implements IQQMusicCallbackForThird {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
