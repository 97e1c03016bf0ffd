/*
 * Plain data for one song. toJson writes it under the keys songid, song, album, singer, playtime,
 * singerid and songtype, and albumid is always a single space. A failed put is printed, and the
 * partly filled object is still returned.
 */
package com.lanvenex.music.player;

import org.json.JSONException;
import org.json.JSONObject;

public class SongItem {
    // song id
    public long songId = 0;
    // 歌曲名字
    public String songName = "";
    // 播放时长
    public long duration = 0;
    // 演唱人
    public String singer = "";
    // 专辑
    public String album = "";

    public long singerId = 0;

    public long songType = 13;

    public String toJsonString() {
        return toJson().toString();
    }

    public JSONObject toJson() {
        JSONObject jsonSong = new JSONObject();
        try {
            jsonSong.put("songid", songId);
            jsonSong.put("albumid", " ");
            jsonSong.put("song", songName);
            jsonSong.put("album", album);
            jsonSong.put("singer", singer);
            jsonSong.put("playtime", duration);
            jsonSong.put("singerid", singerId);
            jsonSong.put("songtype", songType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonSong;
    }
}
