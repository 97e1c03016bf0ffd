/*
 * Turns JSON and lyric text returned by the native MusicTV layer into SongItem lists and a timed
 * lyric map. Every list parser follows one pattern. Empty input gives an empty list, a ret of 0 is
 * needed before the song array is read, and each entry is decoded through
 * MusicTV.nativeJsonDecodeUtf and copied into a new SongItem. A field error inside one entry is
 * logged and only that entry is skipped. The parsers differ in where ret and the array sit and in
 * the key names they read, and parseLyric pushes its result into a LyricView.
 */
package com.lanvenex.music.helper;

import android.text.TextUtils;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music.player.LyricHolder;
import com.lanvenex.music.player.LyricView;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongInfoHelper {
    /**
     * Value that isUnknownCode and isUnknownRet compare against; it is public and not final, so
     * other classes can reassign it.
     */
    public static int unknownCode = 9999;
    /**
     * Used both as the page size sent to the native query and as the divisor that turns song_sum
     * into a page count in queryRadioSongList.
     */
    private static int pageSize = 100;  //默认页面歌曲数量


    /**
     * 解析返回结果码
     *
     * @param json jsonObject字符串
     * @return json中字段ret值，出错时返回-999/-1000
     */
    public static int parseRet(String json) {
        // The -1 start value is never returned. Empty input sets -1000, and -999 stays in place
        // when the text is not JSON or lacks an integer ret, because the empty catch leaves it
        // unchanged.
        int ret = -1;
        if (TextUtils.isEmpty(json)) {
            ret = -1000;
        } else {
            ret = -999;
            try {
                JSONObject jsonObject = new JSONObject(json);
                ret = jsonObject.getInt("ret");
            } catch (Exception e) {
            }
        }
        return ret;
    }


    /**
     * Only the &#39; and &#47; entities are turned back into ' and /. Any other entity stays as
     * is.
     */
    private static String unescapeEntities(String raw) {
        String result = raw;
        // replaceAll takes a regex, but neither pattern holds a metacharacter, so both act as
        // literal replacements.
        result = result.replaceAll("&#39;", "'");
        result = result.replaceAll("&#47;", "/");
        return result;
    }

    /**
     * Returns the raw JSON of one randomly chosen full page of a radio category, or null if
     * categoryId is not a number. A first call asks for page 1 with a single song only to learn
     * song_sum. The page then comes from song_sum / pageSize: with song_sum 250, pageNum is 2 and
     * page 1 or 2 is fetched.
     */
    public static String queryRadioSongList(String categoryId, int order) {
        long categoryLongId;
        try {
            categoryLongId = Long.parseLong(categoryId);
        } catch (Exception e) {
            TVCommonLog.e("SongInfoHelper", "getSongListForRadio" + ".categoryid format exception" + ".e=" + e.getMessage());
            return null;
        }
        String rl = MusicTV.nativeQueryRadioSongList(categoryLongId, 1, 1, order);

        try {
            JSONObject jsRl = new JSONObject(rl);
            int ret = jsRl.getInt("ret");
            if (ret == 0) {
                int songNum = jsRl.getInt("song_sum");
                int pageNum = songNum / pageSize;
                // With fewer than pageSize songs, pageNum is 0 and Random.nextInt(0) throws
                // IllegalArgumentException. The catch below then lets control reach the first-page
                // query at the end.
                int index = new Random().nextInt(pageNum);
                // index is zero-based, so one is added to get the page number passed to the native
                // query.
                String rlDetail = MusicTV.nativeQueryRadioSongList(categoryLongId, index + 1, pageSize, order);

                TVCommonLog.d("SongInfoHelper", "getSongListForRadio" + ".cateid=" + categoryLongId + "" +
                        ",songNum=" + songNum + ",index=" + index);
                return rlDetail;
            }

        } catch (Exception e) {
            TVCommonLog.e("SongInfoHelper", "getSongListForRadio" + ".getsongnum exception" + ".e=" + e.getMessage());
        }

        // Reached when the first reply has a non-zero ret or any step above throws; it falls back
        // to the first page of pageSize songs.
        return MusicTV.nativeQueryRadioSongList(categoryLongId, 1, pageSize, order);
    }


    /**
     * 解析list中以"|"分隔的data字段得到歌曲列表
     */
    public static ArrayList parseSongList(String json) {
        ArrayList songList = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return songList;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {
                JSONArray array = jsonObject.getJSONArray("list");
                TVCommonLog.d("SongInfoHelper", "song num = " + array.length());
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException for an entry that is not an object. That
                    // call sits outside the inner try, so it ends the whole loop at the outer
                    // catch and the songs gathered so far are returned.
                    JSONObject song = array.getJSONObject(i);
                    if (song == null) {
                        continue;
                    }
                    try {

                        // The brackets make | a literal rather than regex alternation. Fields 0,
                        // 1, 3, 5 and 7 give id, name, singer, album and play time. For example,
                        // "123|Name|x|Singer|y|Album|z|240" yields id 123 and play time 240 before
                        // decoding. An entry with fewer than eight fields throws
                        // ArrayIndexOutOfBoundsException and is skipped.
                        String[] songData = (song.getString("data")).split("[|]");
                        long songId = Long.parseLong(songData[0]);
                        String songName = MusicTV.nativeJsonDecodeUtf(songData[1]);
                        String singerName = MusicTV.nativeJsonDecodeUtf(songData[3]);
                        long playTime = Long.parseLong(songData[7]);
                        String albumName = MusicTV.nativeJsonDecodeUtf(songData[5]);

                        SongItem songItem = new SongItem();
                        songItem.songId = songId;
                        songItem.songName = songName;
                        songItem.duration = playTime;
                        songItem.singer = singerName;
                        songItem.album = albumName;
                        songList.add(songItem);
                    } catch (Exception e) {
                        TVCommonLog.d("SongInfoHelper", "getMusicList" + ".pos=" + i + ".exception" + ".e=" + e.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TVCommonLog.e("SongInfoHelper", "init Data exception" + ".e=" + e.getMessage());
        }
        return songList;
    }


    /**
     * 按分类解析歌曲列表，分类1003时使用传入的歌手名
     */
    public static ArrayList parseSongsByType(String json, long categoryId, String singer) {
        ArrayList songList = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return songList;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {
                int songNum = 0;
                if (isCategory1001(categoryId)) {
                    songNum = jsonObject.getInt("song_sum");
                } else if (isCategory1002(categoryId)) {
                    songNum = jsonObject.getInt("total_num");
                } else if (isCategory1003(categoryId)) {
                    songNum = jsonObject.getInt("song_sum");
                }

                JSONArray array;
                if (isCategory1002(categoryId)) {
                    array = jsonObject.getJSONArray("song_list");
                } else {
                    array = jsonObject.getJSONArray("data");
                }

                TVCommonLog.d("SongInfoHelper", "song num = " + array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject song = array.getJSONObject(i);
                    if (song == null) {
                        continue;
                    }
                    try {
                        long songId = song.getLong("song_id");
                        String songName = MusicTV.nativeJsonDecodeUtf(song.getString("song_name"));
                        String singerName = MusicTV.nativeJsonDecodeUtf(isCategory1003(categoryId) ? singer : song.getString("singer_name"));
                        // song_play_time is optional here: a missing key leaves duration 0 instead
                        // of dropping the song.
                        long playTime = 0;
                        if (song.has("song_play_time")) {
                            playTime = song.getLong("song_play_time");
                        }
                        // Album source by category: disk_name for 1003, no key for 1001 (temp
                        // stays empty), and album_name for every other id. A missing required key
                        // throws, and that entry is skipped.
                        String temp = "";
                        if (isCategory1003(categoryId)) {
                            temp = song.getString("disk_name");
                        } else {
                            if (!isCategory1001(categoryId)) {
                                temp = song.getString("album_name");
                            }
                        }
                        String albumNameTmp = MusicTV.nativeJsonDecodeUtf(temp);

                        SongItem songItem = new SongItem();
                        songItem.songId = songId;
                        songItem.songName = songName;
                        songItem.duration = playTime;
                        songItem.singer = singerName;
                        songItem.album = albumNameTmp;
                        songList.add(songItem);
                    } catch (Exception e) {
                        TVCommonLog.d("SongInfoHelper", "getMusicList" + ".pos=" + i + ".exception" + ".e=" + e.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TVCommonLog.e("SongInfoHelper", "init Data exception" + ".e=" + e.getMessage());
        }
        return songList;
    }

    /**
     * Parses LRC-style lyric text into a TreeMap of LyricHolder keyed by display order and hands
     * it to lv.setLyric. Rows are split on the two characters backslash and n, not on a real
     * newline, because the regex \\\\n matches a literal backslash followed by n. A row may carry
     * several [mm:ss.xx] tags that share its text. Any non-empty lyric reaches lv, so lv must then
     * be non-null.
     */
    public static void parseLyric(String lyric, LyricView lv) {
        TVCommonLog.d("SongInfoHelper", "parseLyric ");
        if (TextUtils.isEmpty(lyric)) {
            TVCommonLog.d("SongInfoHelper", "parseLyric lyric is empty");
            return;
        }
        String decodeLyric = unescapeEntities(lyric);
        String sourcesLyricRows[] = decodeLyric.split("\\\\n");
        TVCommonLog.d("SongInfoHelper", "parseLyric with length:" + String.format("%d", sourcesLyricRows.length));

        // split drops trailing empty strings, so text made only of separators gives an empty
        // array.
        if( sourcesLyricRows==null || sourcesLyricRows.length<=0){
            // 没有歌词行时通知歌词控件，直接退出
            lv.clearLyric();
            return;
        }

        // balance orders every timed entry by start time in milliseconds; a later tag with the
        // same time replaces the earlier holder.
        TreeMap<Integer, LyricHolder> balance = new TreeMap<Integer, LyricHolder>();
        // Only the minutes field is checked to be exactly two digits. Seconds and hundredths go
        // straight to Integer.parseInt, so a non-numeric one throws NumberFormatException out of
        // this method.
        Pattern p = Pattern.compile("\\d{2}");
        for (int i = 0; i < sourcesLyricRows.length; i++) {
            // Brackets become separators: "[00:12.34][01:05.00]Hello" turns into
            // "00:12.34@01:05.00@Hello" and splits into two tags plus the text Hello.
            String temp = sourcesLyricRows[i].replace("[", "").replace("]", "@");
            String timeString[] = temp.split("@");
            // A row ending in a tag has no text; split drops the trailing empty piece, so every
            // piece is a tag and gets an empty-text holder. Metadata rows such as [ti:Title] also
            // land here, but "ti.Title" splits into two parts and fails the length-3 test.
            if (temp.endsWith("@")) {
                for (int k = 0; k < timeString.length; k++) {
                    // Colons and dots both become @, so "00:12.34" splits into minutes, seconds
                    // and hundredths.
                    String timeLyric[] = timeString[k].replace(":", ".").replace(".", "@").split("@");
                    Matcher m = p.matcher(timeLyric[0]);
                    if (timeLyric.length == 3 && m.matches()) {
                        String normalText = "";
                        int m_time = Integer.parseInt(timeLyric[0]);
                        int s_time = Integer.parseInt(timeLyric[1]);
                        int ms_time = Integer.parseInt(timeLyric[2]);
                        int time_all = m_time * 60 + s_time;
                        // The third field counts hundredths, hence the factor of 10: 00:12.34
                        // gives 12 * 1000 + 34 * 10 = 12340 ms.
                        int time_all_ms = time_all * 1000 + ms_time * 10;
                        LyricHolder holder = new LyricHolder(Objects.requireNonNull(lv));
                        holder.lyricStartTime = time_all_ms;
                        holder.lyricText = normalText;
                        balance.put(time_all_ms, holder);
                    }
                }
            } else {
                // The last piece is the text and every earlier piece is a tag, so the row
                // [00:12.34][01:05.00]Hello stores Hello at both 12340 and 65000 ms.
                String normalText = timeString[timeString.length - 1];
                for (int j = 0; j < timeString.length - 1; j++) {
                    String timeLyric[] = timeString[j].replace(":", ".").replace(".", "@").split("@");
                    Matcher m = p.matcher(timeLyric[0]);
                    if (timeLyric.length == 3 && m.matches()) {
                        int m_time = Integer.parseInt(timeLyric[0]);
                        int s_time = Integer.parseInt(timeLyric[1]);
                        int ms_time = Integer.parseInt(timeLyric[2]);
                        int time_all = m_time * 60 + s_time;
                        int time_all_ms = time_all * 1000 + ms_time * 10;
                        LyricHolder holder = new LyricHolder(Objects.requireNonNull(lv));
                        holder.lyricStartTime = time_all_ms;
                        holder.lyricText = normalText;
                        balance.put(time_all_ms, holder);
                    }
                }
            }
        }
        //将新存储器内的树桩不规则时间转换成规则的偏移时间
        TreeMap<Integer, LyricHolder> map = new TreeMap<Integer, LyricHolder>();

        // keyIndex is the next map key. startTimeMS is set once to the first, and therefore
        // earliest, key of balance.
        int keyIndex = 0, startTimeMS = -1;
        LyricHolder preHolder = null;

        // Holders before the first non-blank line are dropped, and that line takes the earliest
        // tag time; blank holders after it are kept. For example, 5000 blank, 12340 Hello and
        // 20000 World give 0 → Hello starting at 5000 and lasting 15000, then 1 → World starting
        // at 20000.
        for (Iterator it = balance.keySet().iterator(); it.hasNext(); ) {
            LyricHolder curHolder = balance.get(it.next());
            if (preHolder == null) {
                if (startTimeMS == -1)
                    startTimeMS = curHolder.lyricStartTime;//记录当前时间戳，作为第一行歌词的起始位置
                if (!TextUtils.isEmpty(curHolder.lyricText.trim())) {
                    curHolder.lyricStartTime = startTimeMS;
                    preHolder = curHolder;
                }
            } else {
                // The duration is the gap to the next timed holder, blank ones included, so a
                // blank tag ends the previous line.
                preHolder.lyricDuration = curHolder.lyricStartTime - preHolder.lyricStartTime;
                map.put(keyIndex, preHolder);
                keyIndex++;
                preHolder = curHolder;
            }

            if (!it.hasNext())//如果是最后1个，也才入map中
                map.put(keyIndex, curHolder);
        }

        // map is empty when no row held a valid tag. When no tagged line had text, it holds only
        // the last holder, at key 0.
        lv.setLyric(map);
    }

    public static boolean isUnknownCode(int ret) {
        return ret == unknownCode;
    }

    /**
     * Goes through parseRet, so empty or non-JSON input yields -1000 or -999 and returns false.
     */
    public static boolean isUnknownRet(String json) {
        int ret = parseRet(json);
        return ret == unknownCode;
    }


    /**
     * Category ids 1001 to 1003 pick the response shape that parseSongsByType reads.
     */
    private static boolean isCategory1001(long categoryId) {
        return categoryId == 1001;
    }

    private static boolean isCategory1002(long categoryId) {
        return categoryId == 1002;
    }

    private static boolean isCategory1003(long categoryId) {
        return categoryId == 1003;
    }


    /**
     * Reads ret from result.ret and songs from data.song_list. It is one of the two parsers here
     * that also fill singerId, and play_time arrives as a minutes:seconds string.
     */
    public static ArrayList parseSongListWithPlayTime(String json) {
        ArrayList songList = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return songList;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int ret = jsonObject.getJSONObject("result").getInt("ret");
            if (ret == 0) {
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("song_list");
                TVCommonLog.d("SongInfoHelper", "song num = " + array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject song = array.getJSONObject(i);
                    if (song == null) {
                        continue;
                    }
                    try {
                        long songId = song.getLong("song_id");
                        long singerId = song.getLong("singer_id");
                        String songName = MusicTV.nativeJsonDecodeUtf(song.getString("song_name"));
                        String singerName = MusicTV.nativeJsonDecodeUtf(song.getString("singer_name"));
                        String playTimeStr = song.getString("play_time");
                        // "03:45" gives 3 * 60 + 45 = 225. A value without a colon throws at
                        // playTimeSplit[1] and the entry is skipped, and any parts after the
                        // second are ignored.
                        String[] playTimeSplit = playTimeStr.split(":");
                        long minuteTime = Long.parseLong(playTimeSplit[0]);
                        long secondTime = Long.parseLong(playTimeSplit[1]);

                        long playTime = minuteTime * 60 + secondTime;

                        String album = MusicTV.nativeJsonDecodeUtf(song.getString("album_name"));

                        SongItem songItem = new SongItem();
                        songItem.songId = songId;
                        songItem.songName = songName;
                        songItem.duration = playTime;
                        songItem.singer = singerName;
                        songItem.singerId = singerId;
                        songItem.album = album;

                        songList.add(songItem);
                    } catch (Exception e) {
                        TVCommonLog.d("SongInfoHelper", "parseMovieSoundSongTypeData" + ".pos=" + i + ".exception" + ".e=" + e.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TVCommonLog.e("SongInfoHelper", "init Data exception" + ".e=" + e.getMessage());
        }
        return songList;
    }


    /**
     * 解析data.songlist中songid/songname等字段的歌曲列表
     */

    public static ArrayList parseSongListByCategory(String json, long categoryId, String singerName) {
        ArrayList songList = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return songList;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int ret = jsonObject.getJSONObject("result").getInt("ret");
            if (ret == 0) {
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("songlist");
                TVCommonLog.d("SongInfoHelper", "song num = " + array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject song = array.getJSONObject(i);
                    if (song == null) {
                        continue;
                    }
                    try {
                        long songId = song.getLong("songid");
                        String songName = MusicTV.nativeJsonDecodeUtf(song.getString("songname"));
                        String artistName = MusicTV.nativeJsonDecodeUtf(song.getString("singername"));
                        long playTime = song.getLong("playtime");
                        String album = MusicTV.nativeJsonDecodeUtf(song.getString("albumname"));

                        SongItem songItem = new SongItem();
                        songItem.songId = songId;
                        songItem.songName = songName;
                        songItem.duration = playTime;
                        songItem.singer = artistName;
                        songItem.album = album;
                        songList.add(songItem);
                    } catch (Exception e) {
                        TVCommonLog.d("SongInfoHelper", "getMusicList" + ".pos=" + i + ".exception" + ".e=" + e.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TVCommonLog.e("SongInfoHelper", "init Data exception" + ".e=" + e.getMessage());
        }
        return songList;
    }


    /**
     * 解析data.songlist中song_id/singer_id等字段的歌曲列表
     */

    public static ArrayList parseMovieSoundSongs(String json) {
        ArrayList songList = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return songList;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int ret = jsonObject.getJSONObject("result").getInt("ret");
            if (ret == 0) {
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("songlist");
                TVCommonLog.d("SongInfoHelper", "song num = " + array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject song = array.getJSONObject(i);
                    if (song == null) {
                        continue;
                    }
                    try {
                        long songId = song.getLong("song_id");
                        long singerId = song.getLong("singer_id");
                        String songName = MusicTV.nativeJsonDecodeUtf(song.getString("song_name"));
                        String singerName = MusicTV.nativeJsonDecodeUtf(song.getString("singer_name"));
                        long playTime = song.getLong("song_play_time");
                        String album = MusicTV.nativeJsonDecodeUtf(song.getString("album_name"));

                        SongItem songItem = new SongItem();
                        songItem.songId = songId;
                        songItem.songName = songName;
                        songItem.duration = playTime;
                        songItem.singer = singerName;
                        songItem.singerId = singerId;
                        songItem.album = album;

                        songList.add(songItem);
                    } catch (Exception e) {
                        TVCommonLog.d("SongInfoHelper", "parseMovieSoundSongTypeData" + ".pos=" + i + ".exception" + ".e=" + e.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TVCommonLog.e("SongInfoHelper", "init Data exception" + ".e=" + e.getMessage());
        }
        return songList;
    }
}
