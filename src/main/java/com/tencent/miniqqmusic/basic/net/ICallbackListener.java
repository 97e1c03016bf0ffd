package com.tencent.miniqqmusic.basic.net;

import android.os.RemoteException;

/**
 * Receives the result of HttpEngine.sendMsg, on the network thread.
 */
public interface ICallbackListener {
	void onResult(int code, ResponseMsg respMsg) throws RemoteException;

	void handleState(int state) throws RemoteException;

	abstract class Stub implements ICallbackListener {
	}
}
