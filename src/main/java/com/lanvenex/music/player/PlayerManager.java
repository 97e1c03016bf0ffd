/*
 * Lazily created singleton that holds the current playlist of SongItem, its source (id, tag,
 * extra, type), paging counters, and one PlayModeController that chooses positions. Navigation
 * methods ask the controller for a new index, passing the playlist size, and then read the song
 * through getSongAt, which clamps the index. setPlaylist replaces the list and regenerates the
 * shuffle order. appendPlaylist adds a loaded page and extends the order after the current song.
 */
package com.lanvenex.music.player;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：歌曲以及播放列表的管理类
 */

public class PlayerManager {
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private static byte[] lock = new byte[0];
    private static PlayerManager instance = null;
    private ArrayList playlist = null;
    private PlayModeController modeController = null;
    private long sourceId = -1;
    private String sourceTag = "";
    private String sourceExtra = "";
    private String sourceType = "0";
    private int pageCount = 1;
    private int totalCount = 0;

    private PlayerManager() {
        playlist = new ArrayList();
        modeController = new PlayModeController(0);
    }

    /**
     * The lock is taken only while instance is still null, and the null check is repeated inside
     * it so that a single instance is created.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty list and clamps otherwise, e.g. size 3: -1 becomes 0 and 7 becomes
     * 2.
     */
    private SongItem getSongAt(int index) {
        if (playlist.size() == 0) {
            return null;
        } else {
            if (index < 0)
                index = 0;
            if (index > playlist.size() - 1)
                index = playlist.size() - 1;
        }
        return (SongItem) playlist.get(index);
    }

    public int getCurrentIndex() {
        return modeController.getCurrentIndex();
    }

    public long getSourceId() {
        return sourceId;
    }

    public PlayModeController getModeController() {
        return modeController;
    }

    public SongItem getCurrentSong() {
        SongItem song = null;

        try {
            // Uses the controller index without clamping; an out-of-range index is caught and
            // returns null.
            song = (SongItem) playlist.get(modeController.getCurrentIndex());
        } catch (Exception e) {
        }

        return song;
    }

    public SongItem getSong(int position) {
        SongItem song = null;

        try {
            song = getSongAt(position);
        } catch (Exception e) {
        }

        return song;
    }

    public String getSourceType() {
        return sourceType;
    }

    public ArrayList getPlaylist() {
        return playlist;
    }

    public void setSource(long id, String tag, String extra, String type) {
        sourceId = id;
        sourceTag = tag;
        sourceExtra = extra;
        sourceType = type;
    }

    /**
     * Matches by songId and takes the first match; a song that is absent selects position 0.
     * Either way the shuffle order is regenerated.
     */
    public void setCurrentSong(SongItem song) {
        boolean find = false;
        for (int i = 0; i < playlist.size(); i++) {
            if (song.songId == ((SongItem) (playlist.get(i))).songId) {
                find = true;
                modeController.setCurrentIndexShuffled(i, playlist.size());
                break;
            }
        }
        if (!find) {
            modeController.setCurrentIndexShuffled(0, playlist.size());
        }
    }

    /**
     * Keeps the passed list object itself. The shuffle order is rebuilt before setCurrentIndex so
     * that updateIndexes looks up the new index in the fresh order. pageCount restarts at 2.
     */
    public void setPlaylist(ArrayList plist, int initIndex, int total) {
        playlist = plist;
        modeController.rebuildShuffleList(playlist.size(), true);
        modeController.setCurrentIndex(initIndex, playlist.size());
        totalCount = total;
        pageCount = 2;
    }

    public void appendPlaylist(List list) {
        // Null or empty pages are ignored; otherwise the existing shuffle order is kept and only
        // the new positions are inserted.
        if (list != null && list.size() > 0) {
            playlist.addAll(list);
            pageCount++;
            modeController.rebuildShuffleList(playlist.size(), false);
        }
    }

    public boolean hasPlaylist() {
        return playlist.size() > 0;
    }

    //判断是否为同一歌单
    public boolean isSource(long id, String tag) {
        // Needs both id and tag to match; an id of -1 never matches.
        if (sourceId != -1 && sourceId == id
                && sourceTag.equals(tag)) {
            return true;
        }
        return false;
    }

    public int getPageCount() {
        return pageCount;
    }

    public SongItem getPreSong() {
        SongItem song = null;

        try {
            // Moves the current position backwards, not just a peek, so each call steps once more.
            song = getSongAt(modeController.preSong(playlist.size()));
        } catch (Exception e) {
        }

        return song;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    //歌单是否还有未加载的歌曲
    public boolean canLoadMore() {
        // totalCount comes from setPlaylist; loading is allowed while fewer songs than that are
        // held.
        return playlist == null || playlist.size() < totalCount;
    }

    public int getRemainingCount() {
        if (playlist != null) {
            // Negative when more songs were loaded than the reported total.
            return totalCount - playlist.size();
        } else {
            return totalCount;
        }
    }

    public SongItem getAutoNextSong() {
        SongItem song = null;

        try {
            // Advances the current position unless in single-loop mode, where the same song is
            // returned.
            song = getSongAt(modeController.autoPlayNext(playlist.size()));
        } catch (Exception e) {
        }

        return song;
    }

    // 获得该歌单在Tab页面中的标识
    public String getTabKey() {
        // 来源为1006时返回searchkey_tab，为1005时返回search_tab，否则返回sourceTag
        String key = "";
        if (sourceId == 1006) {
            key = "searchkey_tab";
        } else if (sourceId == 1005) {
            key = "search_tab";
        } else
            key = sourceTag;
        return key;
    }

    public SongItem getNextSong() {
        SongItem song = null;

        try {
            // Advances the current position through the controller's precomputed next index.
            song = getSongAt(modeController.nextSong(playlist.size()));
        } catch (Exception e) {
        }

        return song;
    }

    public String getSourceExtra() {
        return sourceExtra;
    }
}
