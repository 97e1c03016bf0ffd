/*
 * Song entry that parseBriefSongs fills; it adds nothing to SongRecord.
 */
package com.lanvenex.music.player;

public class SongBrief extends SongRecord {
}
