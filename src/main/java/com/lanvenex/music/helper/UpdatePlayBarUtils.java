/*
 * Packs an operation type and the fields of a SongItem into a JSON string and passes it to
 * MusicTV.updateSongInfo. Any exception while building or sending is logged and swallowed.
 */
package com.lanvenex.music.helper;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONObject;

public class UpdatePlayBarUtils {

    public static void updateSongPlay(int operator,SongItem param){
        JSONObject json = new JSONObject();
        try {
            json.put("optype", operator);
            if(param == null){
                // A null song is replaced by a fresh SongItem, so the update is still sent with
                // that item's default field values.
                param = new SongItem();
            }
            json.put("songid", param.songId);
            json.put("albumid", param.album);
            json.put("song", param.songName);
            json.put("album", param.album);
            json.put("singer", param.singer);
            json.put("playtime", param.duration);

            MusicTV.updateSongInfo(json.toString());
        } catch (Exception ex) {
            TVCommonLog.e("UpdatePlayBarUtils", "updateSongPlay error : " + ex.getMessage());
        }
    }


}
