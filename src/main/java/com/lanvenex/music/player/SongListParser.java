package com.lanvenex.music.player;

import java.util.ArrayList;

/**
 * Turns the favourites (SongDetail) and history (SongBrief) rows that SongJsonParser reads into song items.
 */
public class SongListParser {

	public static ArrayList convertDetailedSongs(ArrayList songs) {
		return convert(songs);
	}

	public static ArrayList convertBriefSongs(ArrayList songs) {
		return convert(songs);
	}

	private static ArrayList convert(ArrayList songs) {
		ArrayList items = new ArrayList();
		for (Object song : songs) {
			items.add(SongRecord.toSongItem((SongRecord) song));
		}
		return items;
	}
}
