/*
 * Turns JSON response strings into song objects, reading fields only when the top-level "ret" is
 * 0. parseSongData builds a single SongItem and passes its song and singer names through a native
 * decode. The two list methods build one entry per element of the "data" array. On a JSON error
 * the single-item method returns null, while the list methods keep whatever entries were added
 * before the error.
 */
package com.lanvenex.music.player;

import com.lanvenex.music.MusicTV;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongJsonParser {

  /**
   * Returns null when ret is not 0, or when any field is missing or has the wrong type, because
   * org.json getters throw JSONException in both cases.
   */
  public static SongItem parseSongData(String jsonStr) {
      JSONObject json;
      SongItem item = null;
      try {
          json = new JSONObject(jsonStr);

          if (json.getInt("ret") == 0) {
        	  
        	  item = new SongItem();
              item.songId = json.getLong("song_id");
              item.songName = json.getString("song_name");
              item.songName=MusicTV.nativeJsonDecodeUtf(item.songName);
              
              item.singer = json.getString("singer_name");
              item.singer=MusicTV.nativeJsonDecodeUtf(item.singer);
              
              // The value of song_play_time is stored as it is, with no unit conversion.
              item.duration = json.getLong("song_play_time");
              
          }
      } catch (JSONException e1) {
          e1.printStackTrace();
          item = null;
      }
      
      return item;
  }
	
	/**
	 * Parsing stops at the first element that lacks a key, keeping the entries before it. Example:
	 * 5 elements where the third lacks "singerid" give a list of 2. Names are not decoded here.
	 */
	public static ArrayList parseDetailedSongs(String jsonStr){
		JSONObject json;
		ArrayList<SongDetail> list = new ArrayList<SongDetail>();
		try {
			json = new JSONObject(jsonStr);

			if (json.getInt("ret") == 0) {
				JSONArray array = json.getJSONArray("data");
				int length=array.length();
				for(int i=0;i<length;i++){
					SongDetail detail = new SongDetail();
					detail.songId=array.getJSONObject(i).getLong("songid");
					detail.albumId=array.getJSONObject(i).getLong("albumid");
					detail.songName=array.getJSONObject(i).getString("song");
					detail.albumName=array.getJSONObject(i).getString("album");
					detail.singerName=array.getJSONObject(i).getString("singer");
					detail.playTime=array.getJSONObject(i).getLong("playtime");
					detail.singerId=array.getJSONObject(i).getLong("singerid");
					list.add(detail);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}
	/**
	 * Same as parseDetailedSongs, except that no singerid is read.
	 */
	public static ArrayList parseBriefSongs(String jsonStr){
		JSONObject json;
		ArrayList<SongBrief> list = new ArrayList<SongBrief>();
		try {
			json = new JSONObject(jsonStr);

			if (json.getInt("ret") == 0) {
				JSONArray array = json.getJSONArray("data");
				int length=array.length();
				for(int i=0;i<length;i++){
					SongBrief brief = new SongBrief();
					brief.songId=array.getJSONObject(i).getLong("songid");
					brief.albumId=array.getJSONObject(i).getLong("albumid");
					brief.songName=array.getJSONObject(i).getString("song");
					brief.albumName=array.getJSONObject(i).getString("album");
					brief.singerName=array.getJSONObject(i).getString("singer");
					brief.playTime=array.getJSONObject(i).getLong("playtime");
					list.add(brief);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}
}
