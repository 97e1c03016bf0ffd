package com.lanvenex.music.player;

import java.util.List;

//歌词容器
public class LyricHolder {
	public String lyricText = null;//原歌词
	public List lyricLines = null;//歌词解析码
	public int lyricIndex = 0;//当前歌词行数索引
	public int lyricOffset = 0;//当前歌词偏移值
	/**
	 * The view this holder belongs to, set once in the constructor.
	 */
	final LyricView lyricView;

	public LyricHolder(LyricView view) {
		this.lyricView = view;
	}
}
