package com.lanvenex.music.player;

/**
 * Song entry that parseDetailedSongs fills; it adds nothing to SongRecord.
 */
public class SongDetail extends SongRecord {
}
