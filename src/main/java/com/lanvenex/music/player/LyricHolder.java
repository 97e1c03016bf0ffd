/*
 * Holds one lyric's raw text, its parsed lines, and its start time and duration in milliseconds,
 * bound to the LyricView passed in.
 */
package com.lanvenex.music.player;

import java.util.List;

//歌词容器
public class LyricHolder {
	public String lyricText = null;//原歌词
	public List lyricLines = null;//歌词解析码
	public int lyricStartTime = 0;//歌词开始时间(毫秒)
	public int lyricDuration = 0;//歌词持续时间(毫秒)
	final LyricView lyricView;

	public LyricHolder(LyricView view) {
		this.lyricView = view;
	}
}
