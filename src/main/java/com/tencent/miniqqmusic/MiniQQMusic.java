package com.tencent.miniqqmusic;

import android.content.Context;
import android.content.Intent;

import com.tencent.miniqqmusic.basic.audio.QQPlayerService;
import com.tencent.miniqqmusic.basic.audio.UrlPlayerType;
import com.tencent.miniqqmusic.basic.controller.MiniQQMusicConfig;
import com.tencent.miniqqmusic.basic.log.LogInterface;
import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.net.HttpEngine;
import com.tencent.miniqqmusic.basic.proxy.MiniQQMusicMediaServer;
import com.tencent.miniqqmusic.basic.vkey.VKeyManager;

/**
 * The SDK's entry: the app sets it up and starts it with onAppStart.
 */
public class MiniQQMusic {
	private static MiniQQMusic sInstance;
	private boolean mRequestAudioFocus = true;

	public static synchronized MiniQQMusic getMiniQQMusic() {
		if (sInstance == null) {
			sInstance = new MiniQQMusic();
		}
		return sInstance;
	}

	/**
	 * Starts the SDK: the vkey manager and its first fetch, the network layer, the local stream
	 * proxy when MiniQQMusicConfig.USE_PROXY, and the player service (QQMusicServiceUtils.sService).
	 */
	public void onAppStart(Context context) {
		VKeyManager.programStart(context);
		HttpEngine.sService = new HttpEngine();
		if (MiniQQMusicConfig.USE_PROXY) {
			MiniQQMusicMediaServer.getInstance().start();
		}
		context.startService(new Intent(context, QQPlayerService.class));
		VKeyManager.sharedInstance().updateVKey();
	}

	/** Whether the player service asks for audio focus when it starts a song. */
	public void setIsRequestAudioFocus(boolean request) {
		mRequestAudioFocus = request;
	}

	public boolean isRequestAudioFocus() {
		return mRequestAudioFocus;
	}

	/** UrlPlayer is the SDK's only player, so USE_URL_PLAYER leaves nothing to switch. */
	public void setUrlPlayerType(UrlPlayerType type) {
	}

	public static void setSongInfoUrlRate(int wifiRate, int wapRate) {
		MiniQQMusicConfig.sWifiRate = wifiRate;
		MiniQQMusicConfig.sWapRate = wapRate;
	}

	public static void addLogInterface(LogInterface log) {
		MusicLog.addLogInterface(log);
	}
}
