/*
 * Reacts to broadcasts from the music service and keeps the player screen in step. Errors and
 * completions move playback on through autoPlayNext. Each handled action, except a completion
 * within 5000 ms of a switch, is re-sent through PlayStateBroadcaster. A play-state change starts
 * or stops rotation of roundPic and, while playing, can refresh the current row's duration. A play
 * start queries song info and updates the play button.
 */
package com.lanvenex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.music.player.service.PlayStateBroadcaster;
import com.lanvenex.music.helper.ResultCodes;
import com.lanvenex.music.helper.UpdatePlayBarUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;

class PlayerServiceStatusReceiver extends BroadcastReceiver {
    final KTMusicTvPlayer player;

    PlayerServiceStatusReceiver(KTMusicTvPlayer ktMusicTvPlayer) {
        player = ktMusicTvPlayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Kept when the remote getPlayState call fails, so a failed query counts as a nonzero
        // state and starts rotation.
        int playState = 1;

        if (action.equals(QQPlayerService.SERVICE_PLAY_ERROR)
                || action.equals(QQPlayerService.SERVICE_PLAYERROR)) {
            // Play errors show toast 2003 and connection errors 2008; only a play error also
            // updates the play bar with state 1.
            player.showToast(2003);
            TVCommonLog.d("KTMusicTvPlayer",
                    "mStatusListener," +
                            "SERVICE_PLAY_ERROR songid:" + player.getCurrentSongId());
            // Errors skip to the next song.
            player.autoPlayNext(KTMusicTvPlayer.ACTION_TYPE_AUTO);
            PlayStateBroadcaster.sendPlayBroadcast(
                    "com.tencent.musictv.play_error", 0);
            UpdatePlayBarUtils.updateSongPlay(1, player.currentSong);
        } else if (action.equals(QQPlayerService.CONN_ERROR)) {
            player.showToast(2008);
            TVCommonLog.d("KTMusicTvPlayer",
                    "mStatusListener,TOAST_CONN_ERROR songid:" + player.getCurrentSongId());
            player.autoPlayNext(KTMusicTvPlayer.ACTION_TYPE_AUTO);
            PlayStateBroadcaster.sendPlayBroadcast(
                    "com.tencent.musictv.conn_error", 0);
        } else if (action.equals(QQPlayerService.META_CHANGED)) {
            try {
                // The remote call feeds only this log; a RemoteException skips the log, and the
                // broadcast still goes out.
                TVCommonLog.d("KTMusicTvPlayer",
                        "mStatusListener,META_CHANGED : " + QQMusicServiceUtils.sService.getPlayState()
                                + ", songid:" + player.getCurrentSongId());
            } catch (RemoteException e) {
            }
            PlayStateBroadcaster.sendPlayBroadcast(
                    "com.tencent.musictv.play_meta_change", 0);
        } else if (action.equals(QQPlayerService.PLAYBACK_COMPLETE)) {
            // a completion within 5 seconds of the previous one counts as a failed play
            if (System.currentTimeMillis() - player.lastSongSwitchTime < 5000L)
                player.autoPlayNext(KTMusicTvPlayer.ACTION_TYPE_AUTO);
            else {
                // An item click also sets lastSongSwitchTime, so a
                // completion 3000 ms after a manual pick counts as a failure. Only a normal
                // completion refreshes the stamp and broadcasts.
                player.lastSongSwitchTime = System.currentTimeMillis();
                TVCommonLog.d("KTMusicTvPlayer",
                        "keyplay mStatusListener,PLAYBACK_COMPLETE songid:" + player.getCurrentSongId());
                player.autoPlayNext(KTMusicTvPlayer.ACTION_TYPE_AUTO);
                PlayStateBroadcaster.sendPlayBroadcast(
                        "com.tencent.musictv.play_complete", 0);
            }
        } else if (action.equals(QQPlayerService.PLAYSTATE_CHANGED)) {
            try {
                playState = QQMusicServiceUtils.sService.getPlayState();
            } catch (RemoteException e) {
            }
            TVCommonLog.i("KTMusicTvPlayer",
                    "keyplay mStatusListener,PLAYSTATE_CHANGED  \uff1a "
                            + playState + ", songid:" + player.getCurrentSongId() + ", playState : " + playState);
            // This action passes the real state, where the others send 0.
            PlayStateBroadcaster.sendPlayBroadcast(
                    "com.tencent.musictv.play_state_change", playState);
            if (playState != 0) {
                player.startRotate(player.roundPic);
            } else {
                // Queried once, so the rotation, button and duration steps all use the same
                // answer.
                boolean isPlaying = MusicPlayerHelper.isPlaying();
                if (isPlaying) {
                    player.stopRotate(player.roundPic);
                    player.updatePlayButton(true);
                    player.resumeUpdates();
                }
                try {
                    TimeLogger.logElapsed("updateSongtime");
                    // A missing item, or an index outside the adapter, ends in the empty catch
                    // below.
                    Object songObj = player.songListAdapter.getItem(PlayerManager.getInstance().getCurrentIndex());
                    if (songObj != null && isPlaying) {
                        SongItem song = (SongItem) songObj;
                        // Only a duration of 0 or less, or above 4000, is replaced. The service
                        // gives milliseconds, so 215000 is stored as 215, while a stored 200 is
                        // kept.
                        if (song.duration <= 0L || song.duration > 4000L) {
                            long songId = MusicPlayerHelper.getCurrentSongId();
                            // The service's current song must be this row's song, so a duration is
                            // never written to another row.
                            if (songId == song.songId) {
                                TVCommonLog.i("KTMusicTvPlayer",
                                        " SERVICE_PLAYSTART reset songTime:" + player.getCurrentSongId());
                                song.duration = MusicPlayerHelper.getDuration() / 1000L;
                                player.songListAdapter.notifyDataSetChanged();
                                // Favorite info is refreshed only for the source and category that
                                // isCode1004Sub10001 accepts.
                                if (ResultCodes.isCode1004Sub10001(player.startFrom, player.categoryId))
                                    player.updateFavoriteInfo();
                            }
                        }
                    } else {
                        TimeLogger.logElapsed("no playing");
                    }
                } catch (Exception e) {
                }

                if (playState == 0) {
                    MusicPlayerHelper.pauseWhenIdle();
                }
            }
        } else if (action.equals(QQPlayerService.SERVICE_PLAYSTART)) {
            TVCommonLog.i("KTMusicTvPlayer",
                    "mStatusListener,SERVICE_PLAYSTART songid:" + player.getCurrentSongId() + ",MusicServiceUtil.isPlaying" + MusicPlayerHelper.isPlaying());
            // Song info is requested for the current song in the current play mode.
            player.querySongInfo(player.getCurrentSongId(), player.getPlayMode());
            player.updatePlayButton(true);
            PlayStateBroadcaster.sendPlayBroadcast(
                    "com.tencent.musictv.play_start", 0);
            TimeLogger.logElapsed("updateSongtime");
        }
    }
}
