/*
 * Stand-in for the other music app's AIDL interface for third-party apps (outside code: that app's own). The calls
 * its clients make; Stub is the service side. Only an in-process binder is served (asInterface hands back the
 * service's own Stub); there is no Parcel marshalling.
 */
package com.tencent.qqmusic.third;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicServiceForThird extends IInterface {
	void registerCallback(IQQMusicCallbackForThird callback) throws RemoteException;

	SongInfoForThird getPlaySong() throws RemoteException;

	int getPlayPos() throws RemoteException;

	String getListPoseSongAlbumUrl(boolean isSmall, int pos) throws RemoteException;

	String getPlaySongAlbumPath(boolean isSmall) throws RemoteException;

	long getCurrTime() throws RemoteException;

	long getDuration() throws RemoteException;

	Bitmap getPlaySongAlbumBitmap(boolean isSmall, int width, int height, String path) throws RemoteException;

	abstract class Stub extends Binder implements IQQMusicServiceForThird {
		private static final String DESCRIPTOR = "com.tencent.qqmusic.third.IQQMusicServiceForThird";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IQQMusicServiceForThird asInterface(IBinder obj) {
			return obj == null ? null : (IQQMusicServiceForThird) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
