/*
 * Routes clicks on the player's buttons, by view id, to player actions. Nothing happens while
 * PlayerManager has no playlist. The favorite, play, previous and next buttons also need a current
 * song id other than -1, and unknown ids are ignored.
 */
package com.lanvenex.music;

import android.view.View;

import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music.helper.ResultCodes;
import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

class PlayerButtonClickListener implements View.OnClickListener {
    final KTMusicTvPlayer player;

    PlayerButtonClickListener(KTMusicTvPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (!PlayerManager.getInstance().hasPlaylist()) {
            TVCommonLog.d("KTMusicTvPlayer", " no song ");
            return;
        }
        switch (view.getId()) {
            case R.id.player_btn_mode: {
                // The switch takes the song count. The icon update and the report run after it, so
                // both see the new mode.
                PlayerManager.getInstance().getModeController().switchPlayMode(player.songs.size());
                player.updatePlayModeIcon();

                ReportHelper.reportPlayModel(KTMusicApplication.mContext,
                        PlayerManager.getInstance().getModeController().getPlayMode());
                break;
            }
            case R.id.player_btn_favorite: {
                if (player.getCurrentSongId() != -1L)
                    player.toggleFavorite();
                break;
            }
            case R.id.player_btn_play: {
                TVCommonLog.d("KTMusicTvPlayer", "position = " + player.controlBar.getX()
                        + ", " + player.controlBar.getY() + ", h : " + player.controlBar.getHeight());
                if (player.getCurrentSongId() != -1L)
                    player.onPlayButtonClick();
                break;
            }

            case R.id.player_btn_pre: {
                if (player.getCurrentSongId() != -1L)
                    player.playPreviousSong();
                break;
            }
            case R.id.player_btn_next: {
                if (player.getCurrentSongId() != -1L)
                    player.playNextSong();
                break;
            }
            case R.id.player_btn_video_play: {
                // The video starts only when startFrom passes isCode1008, using the player's
                // categoryId and categoryName.
                if (ResultCodes.isCode1008(player.startFrom)) {
                    MusicTV.startVideo(player.categoryId, 1, player.categoryName);
                }
                break;
            }
            case R.id.player_btn_list: {
                // isListShown is read before refreshListVisibility runs, so the report depends on
                // the state at the click.
                if (player.isListShown) {
                    ReportHelper.reportClickLyric(KTMusicApplication.mContext);
                }
                player.refreshListVisibility();
                // The list button becomes prevFocusView after every list click.
                player.prevFocusView = view;
                break;
            }
        }
    }
}
