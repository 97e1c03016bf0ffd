package com.tencent.miniqqmusic.basic.audio;

/** How songs are played: USE_URL_PLAYER streams them with UrlPlayer. */
public enum UrlPlayerType {
	USE_URL_PLAYER
}
