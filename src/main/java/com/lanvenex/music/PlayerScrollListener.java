/*
 * Asks the player for more songs when the list is scrolled to its last rows.
 */
package com.lanvenex.music;

import android.widget.AbsListView;

import com.lanvenex.utils.log.TVCommonLog;

class PlayerScrollListener implements AbsListView.OnScrollListener {
    final KTMusicTvPlayer player;

    PlayerScrollListener(KTMusicTvPlayer player) {
        this.player = player;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        // With firstVisible 12, visibleCount 8 and totalCount 20, 12 + 8 reaches 20, so more songs
        // are queried if 12 differs from the last position. firstVisible > 0 rules out an
        // unscrolled list.
        if (firstVisible != player.lastFirstVisible && firstVisible > 0
                && (firstVisible + visibleCount) >= totalCount) {
            TVCommonLog.i("KTMusicTvPlayer", "getmorelist onScroll  firstVisibleItem : "
                    + firstVisible + ", visibleItemCount:" + visibleCount + "totalItemCount : " + totalCount);
            player.emptyPageCount = 0;
            player.queryMoreSongs(false);
        }
        // Updated on every callback, including ones that query nothing.
        player.lastFirstVisible = firstVisible;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
