/*
 * Stand-in for the other music app's song record handed to third-party apps (outside code: that app's own).
 */
package com.tencent.qqmusic.third;

public class SongInfoForThird {
	public final long id;
	public final String name;
	public final String singer;
	/** Milliseconds. */
	public final long duration;
	public final String albumUrl;
	public final String albumPath;

	public SongInfoForThird(long id, String name, String singer, long duration, String albumUrl, String albumPath) {
		this.id = id;
		this.name = name;
		this.singer = singer;
		this.duration = duration;
		this.albumUrl = albumUrl;
		this.albumPath = albumPath;
	}
}
