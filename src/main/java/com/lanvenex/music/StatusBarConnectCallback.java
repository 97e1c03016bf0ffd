/*
 * Status bar connection callback that MusicTV passes to the status bar proxy's init. On connect it
 * stores the connection state in the shared BaseBarActivity flag, logs the milliseconds since the
 * start time MusicTV captured, and shows the status bar. On disconnect it only logs.
 */
package com.lanvenex.music;

import com.lanvenex.statusbar.client.control.AidlConnectedCallback;
import com.lanvenex.statusbar.client.control.BaseBarActivity;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;
import com.lanvenex.utils.log.TVCommonLog;

class StatusBarConnectCallback implements AidlConnectedCallback {
    final MusicTV musicTv;
    final long startTime;

    StatusBarConnectCallback(MusicTV musicTv,long startTime) {
        this.musicTv = musicTv;
        this.startTime = startTime;
    }
	@Override
	public void connected(boolean isStatusBarConnected) {
		BaseBarActivity.mIsStatusBarConnected = isStatusBarConnected;
		long endTime = System.currentTimeMillis();
		TVCommonLog.i(MusicTV.logTag, "  connected use :" + (endTime - startTime));
		TvCommonSyncHelper.showStatusBar();
	}

	@Override
	public void disConnected() {
	    TVCommonLog.i(MusicTV.logTag, " disconnected use ");
	}
}
