/*
 * Holds one favourites or history song row, which SongListParser turns into the SongItem the
 * player uses.
 */
package com.lanvenex.music.player;

public class SongRecord {
	public long songId;
	public String songName;
	public long albumId;
	public String albumName;
	public String singerName;
	public long singerId;
	public long playTime;
	
	/**
	 * albumId is not copied, and playTime becomes duration.
	 */
	public static SongItem toSongItem(SongRecord info){
		// A new item is built on each call, so changing its fields leaves this record as it was.
		SongItem data = new SongItem();
		data.songId = info.songId;
		data.songName = info.songName;
		data.duration = info.playTime;
		data.singer = info.singerName;
		data.album = info.albumName;
		data.singerId = info.singerId;
		return data;
	}
}
