/*
 * Switches playback to a clicked song-list row. The previous song is reported as ended, the mode
 * controller moves to the row, the player takes the new song, and the new song is reported as
 * started with play type 5.
 */
package com.lanvenex.music;

import android.view.View;
import android.widget.AdapterView;

import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.utils.log.TVCommonLog;

class PlayerItemClickListener implements AdapterView.OnItemClickListener {
    final KTMusicTvPlayer player;

    PlayerItemClickListener(KTMusicTvPlayer player) {
        this.player = player;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        TVCommonLog.e("KTMusicTvPlayer", " OnItemClickListener position : " + position);
        // Sent before the switch, so getCurrentSongId still returns the previous song.
        ReportHelper.reportPlayerAction(KTMusicApplication.mContext,
                KTMusicTvPlayer.reportStartTime, player.getCurrentSongId(), false, KTMusicTvPlayer.reportPlayType,
                PlayerManager.getInstance().getTabKey());
        // PlayerServiceStatusReceiver compares completions with this stamp, so a completion within
        // 5000 ms counts as failed.
        player.lastSongSwitchTime = System.currentTimeMillis();
        PlayerManager.getInstance().getModeController().setCurrentIndex(position, player.songs.size());
        SongItem song = PlayerManager.getInstance().getCurrentSong();
        player.setCurrentSong(song, 1);
        // Set before the second report so that it carries type 5.
        KTMusicTvPlayer.setReportPlayType(5);
        ReportHelper.reportPlayerAction(KTMusicApplication.mContext,
                KTMusicTvPlayer.reportStartTime, player.getCurrentSongId(), true, KTMusicTvPlayer.reportPlayType, PlayerManager
                        .getInstance().getTabKey());
        player.songList.focusItem(position);
    }
}
