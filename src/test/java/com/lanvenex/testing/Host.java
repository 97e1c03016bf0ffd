package com.lanvenex.testing;

import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.StandInServer;

/** The host's part in tests: the stand-in server up, and media info for the sources it serves. */
public final class Host {
	private Host() {
	}

	public static void start() throws Exception {
		StandInServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
	}
}
