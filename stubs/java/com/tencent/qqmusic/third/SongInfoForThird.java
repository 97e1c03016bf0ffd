/*
 * Stand-in for the other music app's song record handed to third-party apps (outside code: that app's own).
 */
package com.tencent.qqmusic.third;

public class SongInfoForThird {
	/** Milliseconds. */
	public final long duration;
	public final String albumUrl;
	public final String albumPath;

	public SongInfoForThird(long duration, String albumUrl, String albumPath) {
		this.duration = duration;
		this.albumUrl = albumUrl;
		this.albumPath = albumPath;
	}
}
