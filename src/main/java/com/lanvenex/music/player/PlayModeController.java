/*
 * Computes current, next and previous playlist positions for three play modes and stores the
 * chosen mode in SharedPreferences. Each move (nextSong, preSong, autoPlayNext, setCurrentIndex)
 * first sets currentIndex and then calls updateIndexes, which precomputes nextIndex and preIndex
 * for the new position, so the following move only reads them. Shuffle order lives in shuffleList,
 * a permutation of positions, with shuffleCursor marking where currentIndex sits in it;
 * rebuildShuffleList regenerates or extends it. The list itself is not held here: callers pass its
 * size on every call, and updateIndexes also asks the PlayerManager singleton whether a playlist
 * exists.
 */
package com.lanvenex.music.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Random;

/**
 * 歌单播放方式
 *
 */

public class PlayModeController {
    private int playMode = 0;//0:列表循环 1:随机播放 2:单曲循环
    private int currentIndex = 0;
    private int nextIndex = 0;
    private int preIndex = 0;
    /**
     * Drawable resource per mode, indexed by playMode, so getModeIcon needs playMode to stay
     * within 0..2.
     */
    private int[] modeIcons = new int[3];
    private Random random = new Random();
    /**
     * Raw list of Integer positions giving the shuffle order; it is empty until rebuildShuffleList
     * runs.
     */
    private ArrayList shuffleList = new ArrayList();
    /**
     * Position in shuffleList whose value should equal currentIndex; updateIndexes re-syncs it
     * when it does not.
     */
    private int shuffleCursor = 0;

    public PlayModeController(int playIndex) {
        currentIndex = playIndex;
        modeIcons[0] = R.drawable.music_player_play_modle_listcycle_bg;
        modeIcons[1] = R.drawable.music_player_play_modle_shuffle_bg;
        modeIcons[2] = R.drawable.music_player_play_modle_singlecycle_bg;
        // Runs after the icons are set and replaces the default mode 0 with the stored mode when
        // an application context exists.
        loadPlayMode();
    }

    private synchronized void updateIndexes(int listSize) {
        // With an empty playlist in PlayerManager, nextIndex and preIndex keep their old values.
        if (!PlayerManager.getInstance().hasPlaylist()) {
            return;
        }
        try {
            // List loop wraps at both ends, e.g. size 5: current 4 gives next 0, current 0 gives
            // previous 4.
            if (playMode == 0) {
                if (currentIndex >= listSize - 1) {
                    nextIndex = 0;
                } else {
                    nextIndex = currentIndex + 1;
                }
                if (currentIndex == 0) {
                    preIndex = listSize - 1;
                } else {
                    preIndex = currentIndex - 1;
                }
            } else if (playMode == 1) {
                //如果当前随机位置和队列中的位置不一致
                if (shuffleList.size() <= shuffleCursor || ((Integer) shuffleList.get(shuffleCursor)).intValue() != currentIndex) {
                    //搜索当前位置在shuffleList中的位置
                    shuffleCursor = indexInShuffle(currentIndex);
                }

                // If the cursor still does not match after the search, the index is not in the
                // shuffle order and the neighbours are left unchanged.
                if (((Integer) shuffleList.get(shuffleCursor)).intValue() == currentIndex) {
                    // Wraps around the shuffle order, e.g. size 4 with order [2,0,3,1]: cursor 3
                    // (position 1) gives next 2, and cursor 0 gives previous 1.
                    if (shuffleCursor >= listSize - 1) {
                        nextIndex = ((Integer) shuffleList.get(0)).intValue();
                    } else {
                        nextIndex = ((Integer) shuffleList.get(shuffleCursor + 1)).intValue();
                    }
                    if (shuffleCursor == 0) {
                        preIndex = ((Integer) shuffleList.get(shuffleList.size() - 1)).intValue();
                    } else {
                        preIndex = ((Integer) shuffleList.get(shuffleCursor - 1)).intValue();
                    }
                }
            } else if (playMode == 2) {
                // Single loop still lets manual next and previous move through the list as in list
                // loop; only autoPlayNext repeats the song.
                if (currentIndex >= listSize - 1) {
                    nextIndex = 0;
                } else {
                    nextIndex = currentIndex + 1;
                }
                if (currentIndex == 0) {
                    preIndex = listSize - 1;
                } else {
                    preIndex = currentIndex - 1;
                }

            }
        } catch (Exception e) {
        }

        TVCommonLog.d("PlayerModle", "changeNextIndex.currentindex=" + currentIndex + ",mNextIndex=" + nextIndex);

    }

    private int indexInShuffle(int index) {
        for (int i = 0; i < shuffleList.size(); i++) {
            if (((Integer) shuffleList.get(i)).intValue() == index) {
                return i;
            }
        }
        // A result of 0 looks the same as a real match at slot 0, which is why updateIndexes
        // checks the value again.
        return 0;
    }

    /**
     * Inserts each missing position i, from the current size up to listSize-1, at a random slot in
     * [0, i] capped at the list size. Full rebuild of size 3: i=0 gives [0], i=1 at slot 0 gives
     * [1,0], i=2 at slot 1 gives [1,2,0]. When appending, slots are forced to at least
     * shuffleCursor+1, so new songs land after the current one, e.g. cursor 2 puts them at slot 3
     * or later.
     */
    public synchronized void rebuildShuffleList(int listSize, boolean rebuildAllShuffleList) {
        if (listSize > 0) {
            if (rebuildAllShuffleList) {
                shuffleList.clear();
            }
            int minIndex = shuffleCursor + 1;
            for (int i = shuffleList.size(); i < listSize; i++) {
                int insertAt = Math.min(random.nextInt(i + 1), shuffleList.size());
                if (!rebuildAllShuffleList) {
                    insertAt = Math.max(insertAt, minIndex);
                }
                try {
                    shuffleList.add(insertAt, Integer.valueOf(i));
                } catch (Exception e) {}

            }

        } else {
            // An empty list resets both the order and the cursor.
            shuffleList.clear();
            shuffleCursor = 0;
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns -1 for an empty list; otherwise it advances to the precomputed nextIndex and then
     * recomputes the neighbours around it.
     */
    public int nextSong(int listSize) {
        if (listSize <= 0) {
            return -1;
        } else {
            currentIndex = nextIndex;
        }
        TVCommonLog.d("PlayerModle", "doNextSong.current=" + currentIndex);
        updateIndexes(listSize);
        return currentIndex;
    }

    /**
     * Mirror of nextSong that moves to the precomputed preIndex.
     */
    public int preSong(int listSize) {
        if (listSize <= 0) {
            return -1;
        } else {
            currentIndex = preIndex;
        }

        TVCommonLog.d("PlayerModle", "doPreSong.current=" + currentIndex);
        updateIndexes(listSize);
        return currentIndex;

    }

    public int autoPlayNext(int listSize) {
        if (listSize <= 0) {
            return -1;
        }
        // 单曲循环时保持当前歌曲
        if (playMode != 2) {
            // Other modes advance exactly as nextSong does.
            currentIndex = nextIndex;
            updateIndexes(listSize);
        }

        TVCommonLog.d("PlayerModle", "doAutoPlayNext.current=" + currentIndex + ",mode="
                + playMode);
        return currentIndex;

    }

    public void switchPlayMode(int listSize) {
        // Cycles 0→1→2→0, saves the choice, and recomputes the neighbours using the existing
        // shuffle order.
        if (playMode == 2) {
            playMode = 0;
        } else
            playMode++;
        savePlayMode();
        updateIndexes(listSize);
    }

    public void setCurrentIndex(int pos, int listSize) {
        TVCommonLog.d("PlayerModle", "setCurrentIndex.pos=" + pos);
        currentIndex = pos;
        updateIndexes(listSize);
    }

    /**
     * Regenerates the whole shuffle order before recomputing, so a song picked this way starts a
     * fresh random sequence that indexInShuffle then locates.
     */
    public void setCurrentIndexShuffled(int pos, int listSize) {
        TVCommonLog.d("PlayerModle", "setCurrentIndex.pos=" + pos);
        currentIndex = pos;
        rebuildShuffleList(listSize, true);
        updateIndexes(listSize);
    }

    public int getModeIcon() {
        return modeIcons[playMode];
    }

    public void savePlayMode() {
        // Without an application context nothing is saved.
        Context applicationContext = KTMusicApplication.mContext;
        if (applicationContext != null) {
            SharedPreferences.Editor sp = applicationContext.getSharedPreferences("player_sp",
                    Context.MODE_PRIVATE).edit();
            sp.putInt("player_mode", playMode);
            // commit writes synchronously before returning.
            sp.commit();
        }

    }

    public void loadPlayMode() {

        Context applicationContext = KTMusicApplication.mContext;
        if (applicationContext != null) {
            SharedPreferences sp = applicationContext.getSharedPreferences("player_sp",
                    Context.MODE_PRIVATE);
            // Defaults to list loop (0) when no mode was stored.
            playMode = sp.getInt("player_mode", 0);
        }
    }

    public void setPlayMode(int mode) {
        // Out-of-range values fall back to 0; unlike switchPlayMode, this does not save the mode.
        if (mode < 0 || mode > modeIcons.length - 1) {
            playMode = 0;
        } else {
            playMode = mode;
        }
    }
}
