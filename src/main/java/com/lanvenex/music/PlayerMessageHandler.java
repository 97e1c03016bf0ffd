/*
 * Dispatches the player screen's status messages, keyed by message.what, to methods of
 * KTMusicTvPlayer, with arg1 and arg2 carrying per-message options. The player is held through a
 * weak reference, so once it has been collected every message is dropped. Any exception thrown by
 * a case is logged rather than propagated. Several cases post further messages to
 * player.mStatusHandler: 997 resets or refreshes the track info, and 999 schedules 981 a minute
 * later.
 */
package com.lanvenex.music;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

import com.lanvenex.music.helper.ResultCodes;
import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.lanvenex.music.report.ReportHelper;

import java.lang.ref.WeakReference;

class PlayerMessageHandler extends Handler {
    WeakReference playerRef;

    PlayerMessageHandler(KTMusicTvPlayer player) {
        playerRef = new WeakReference(player);
    }

    @Override
    public void handleMessage(Message message) {
        if(playerRef == null)
            return;
        KTMusicTvPlayer player = (KTMusicTvPlayer)playerRef.get();
        if(player == null)
            return;
        try
        {
	        switch (message.what) {
	        case 1: {
	            player.autoPlayNext(KTMusicTvPlayer.ACTION_TYPE_AUTO);
	            break;
	        }
	        case 800: {
	            player.stopRotate(player.roundPic);
	            break;
	        }
	        // arg1 chooses the retry for the current song: 1 re-queries the lyric, 2 the album.
	        // arg2 is passed through, and other values do nothing.
	        case 897: {
	            TVCommonLog.i("KTMusicTvPlayer", "DELAY_TRY type : " + message.arg1);
	            if (message.arg1 == 1) {
	                player.queryLyric(player.getCurrentSongId(), message.arg2);
	            } else if (message.arg1 == 2) {
	                player.querySongAlbum(player.getCurrentSongId(), message.arg2);
	            }
	            break;
	        }
	        case 898:
	            TimeLogger.logElapsed("DELAY_REFRESH_INFO");
	            // The current song id is cast to int for the native favorite check, and
	            // updateFavoriteButton receives the negation of that check's result.
	            if (!MusicTV.nativeCheckInFavList((int) player.getCurrentSongId())) {
	                player.updateFavoriteButton(true);
	            } else {
	                player.updateFavoriteButton(false);
	            }

	            if (player.songListAdapter != null) {
	                // The selection moves to the playing index when nothing is selected (-1) or
	                // another row is. For example, with row 3 selected while index 5 plays, row 5
	                // is selected.
	                if (player.songListAdapter.getSelectedIndex() == -1
	                        || player.songListAdapter.getSelectedIndex() != PlayerManager.getInstance().getCurrentIndex()) {
	                    player.songList.selectItem(PlayerManager.getInstance().getCurrentIndex());
	                }
	            }
	            TimeLogger.logElapsed("DELAY_REFRESH_INFO");
	            break;
	        case 899: {
	            player.playDelayed(message.arg1);
	            break;
	        }
	        case 980: {
	            TVCommonLog.i("KTMusicTvPlayer", "mSongListView CHECK_PLAY_ANIMA");
	            // Auto-scroll follows the playback state: on while playing, off otherwise.
	            player.songList.setAutoScroll(MusicPlayerHelper.isPlaying());
	            break;
	        }
	        case 981: {
	            player.checkPlayStatus();
	            break;
	        }
	        case 982: {
	        	player.readyNextSongInfo(message.arg1, message.arg2);
	        	break;
	        }
	        case 983:
	            // arg1 1 shows toast 2006 and skips to the next song. arg1 2 shows toast 2007 and
	            // puts the singer-in-black-list text in the empty-list view. For these and any
	            // other value, the query thread is then started with arg1.
	            if (message.arg1 == 1) {
	                player.showToast(2006);

	                player.autoPlayNext(KTMusicTvPlayer.ACTION_TYPE_AUTO);
	               
	            } else if (message.arg1 == 2) {
	                player.showToast(2007);
	                player.songListEmptyText.setText(R.string.singer_in_black_list);
	            }
	            player.startQueryThread(message.arg1);
	            break;
	        case 991: {
	            player.startQueryThread(message.arg1);
	            break;
	        }
	        case 992: {
	            if (player.controlBarLayout.getVisibility() == View.VISIBLE) {
	                player.onEnterHookEmpty();
	            }
	            break;
	        }
	        case 993: {
	            if (player.isListShown) {
	                player.refreshListVisibility();
	            }
	            break;
	        }
	        case 994: {
	            // An empty or missing song list leaves the adapter untouched.
	            if (player.songs == null || player.songs.size() == 0) {
	                return;
	            }
	            // 所有歌单都直接更新
	           
	            player.songListAdapter.setSongs(player.songs);
	            break;
	        }
	        case 995: {
	            TimeLogger.logElapsed("RESET_DEFAULT_POSTER");
	            player.albumPic.setImageResource(R.drawable.image_music_player_default_cover);
	            player.playerMain.setBackgroundResource(R.drawable.image_music_player_default_bg);
	            
	            TimeLogger.logElapsed("RESET_DEFAULT_POSTER");
	            break;
	        }
	        case 996: {
	            // Resets the progress display to 0 of 0 and suspends updates. arg1 1 also clears
	            // the lyric, and the lyric view is redrawn either way.
	            TimeLogger.logElapsed("REFRESH_SONG_RESET_PRECESS");
	            player.suspendUpdates();
	            player.controlBar.setPlaybackPosition(0, 0, true);
	            player.controlBar.refreshProgress();
	            if (message.arg1 == 1) {
	                player.lyricView.clearLyric();
	            }
	            player.lyricView.invalidate();
	            TimeLogger.logElapsed("REFRESH_SONG_RESET_PRECESS");
	            break;
	        }
	        case 997: {
	            // arg1 1 empties the song list and the playlist, stops the cover rotation through
	            // 800 and restores the default poster through 995. It then clears the adapter and
	            // play info and reloads the list. Any other arg1 only refreshes the track info.
	            if (message.arg1 == 1) {
	                player.songs.clear();
	                PlayerManager.getInstance().setPlaylist(player.songs, 0, player.songs.size());
	                player.mStatusHandler.sendEmptyMessage(800);
	                // A pending 995 is removed before posting again, so only one poster reset
	                // runs.
	                player.mStatusHandler.removeMessages(995);
	                player.mStatusHandler.sendEmptyMessageDelayed(995, 0);
	                player.songListAdapter.setSongs(player.songs);
	                player.songListAdapter.notifyDataSetChanged();
	                player.clearPlayInfo();
	                player.loadMusicListAsync(1);
	            } else {
	                player.updateTrackInfo();
	            }
	            break;
	        }
	        case 998: {
	            // Message 998 is the progress tick posted by ProgressUpdateTask. The bar is not
	            // refreshed while the user seeks, and the lyric redraws only while playback is not
	            // stopped and the song list is hidden.
	            if (!player.controlBar.isSeeking()) {
	                player.controlBar.refreshProgress();
	            }
	            if (!player.isStopped && player.songList.getVisibility() != View.VISIBLE) {
	                player.lyricView.invalidate();
	            }
	            break;
	        }
	        // Message 999 handles a freshly loaded song list and takes one of three paths. An
	        // empty list shows the error layout. The same source with an existing playlist keeps
	        // the current song. Anything else starts the new list. Each path ends by marking the
	        // list loaded and calling onPlayHookEmpty.
	        case 999: {
	            player.mStatusHandler.sendEmptyMessageDelayed(981, 60000L);
	            player.onKeyHookEmpty();
	            player.updateControlVisibility();
	            boolean isPlay = MusicPlayerHelper.isPlaying();
	            // With no songs, the source is still recorded in PlayerManager before the error
	            // layout is shown. A source matching code 1006 also gets the empty-search text.
	            if (player.songs == null || player.songs.size() == 0) {
	            	PlayerManager.getInstance().setSource(player.startFrom, player.categoryId, player.categoryName,
	                        player.getRandomFlag());
	                player.errorLayout.setVisibility(View.VISIBLE);
	                if (ResultCodes.isCode1006(player.startFrom)) {
	                    player.songListEmptyText.setText(R.string.searchResultEmpty);
	                }
	                player.updatePlayButton(isPlay);
	                player.isListLoaded = true;
	                player.onPlayHookEmpty();
	                return;
	            } else {
	                player.errorLayout.setVisibility(View.INVISIBLE);
	            }
	            player.songListAdapter.setSelectedIndex(PlayerManager.getInstance().getCurrentIndex());
	            player.songListAdapter.setSongs(player.songs);
	            // The list is opened only on the first load, and only when it is not already
	            // shown.
	            if (!player.isListLoaded && !player.isListShown) {
	                player.toggleList(true);
	            }
	
	            // When PlayerManager already holds this source and category with a playlist, that
	            // playlist is reused rather than restarted.
	            if (PlayerManager.getInstance().isSource(player.startFrom, player.categoryId)
	                    && PlayerManager.getInstance().hasPlaylist()) {
	                TVCommonLog.i("KTMusicTvPlayer", "refresh data is last list");
	                player.needsInitialPlay = false;
	                SongItem curItem = PlayerManager.getInstance().getCurrentSong();
	            	
	                // The current song is set afresh when the source matches code 1004 sub 10001
	                // and the manager's song differs from the player's, or when isListSynced is
	                // true. Otherwise the player adopts the manager's song, queries its info and
	                // resumes updates without restarting playback.
	                if (ResultCodes.isCode1004Sub10001(player.startFrom, player.categoryId) && curItem.songId != player.currentSong.songId) {
	                    player.setCurrentSong(curItem, 1);
	                } else if (player.isListSynced) {
	                    player.setCurrentSong(curItem, 1);
	                } else {
	                    player.currentSong = PlayerManager.getInstance().getCurrentSong();
	                    player.querySongInfo(player.getCurrentSongId(), 1);
	                    player.resumeUpdates();
	                    player.updatePlayButton(isPlay);
	                }
	
	                player.mStatusHandler.sendEmptyMessage(997);
	                PlayerManager.getInstance().setSource(player.startFrom, player.categoryId, player.categoryName,
	                        player.getRandomFlag());
	                // For ordered lists the playing row is focused and scrolled to, and 980 syncs
	                // auto-scroll after 300 ms. Random or radio modes focus the play button
	                // instead.
	                if (!player.isRandomOrRadio()) {
	                    player.songList.focusItem(PlayerManager.getInstance().getCurrentIndex());
	                    player.songList.scrollToPosition(PlayerManager.getInstance().getCurrentIndex());
	
	                    player.mStatusHandler.sendEmptyMessageDelayed(980, 300);
	                } else {
	                    player.playButton.requestFocus();
	                }
	
	                if (isPlay) {
	                    player.startRotate(player.roundPic);
	                }
	                player.isListLoaded = true;
	                player.onPlayHookEmpty();
	
	                return;
	            } else if (player.isListLoaded && ResultCodes.isCode1006(player.startFrom)) {
	                if (player.songList.getVisibility() != View.VISIBLE) {
	                    player.toggleList(false);
	                }
	                player.songList.focusItem(PlayerManager.getInstance().getCurrentIndex());
	                player.songList.scrollToPosition(PlayerManager.getInstance().getCurrentIndex());
	                player.mStatusHandler.sendEmptyMessageDelayed(980, 300);
	            }
	
	            TVCommonLog.i("KTMusicTvPlayer", "refresh data is new  list");
	            SongItem autoNext = null;
	
	            // A new list starts from the mode controller's auto-next song in random or radio
	            // mode. Otherwise it starts from song 0 with no row marked as playing.
	            if (player.isRandomOrRadio()) {
	                autoNext = PlayerManager.getInstance().getAutoNextSong();
	                player.playButton.requestFocus();
	            } else {
	                autoNext = PlayerManager.getInstance().getSong(0);
	                player.songListAdapter.setPlayingIndex(-1);
	            }
	            player.mStatusHandler.sendEmptyMessage(997);
	            PlayerManager.getInstance().setSource(player.startFrom, player.categoryId, player.categoryName,
	                    player.getRandomFlag());
	            // Play type 1 is set before setCurrentSong, and it is the value the play-action
	            // report below sends.
	            KTMusicTvPlayer.setReportPlayType(1);
	            player.setCurrentSong(autoNext, 1);
	            ReportHelper
	                    .reportPlayerAction(
	                            KTMusicApplication.mContext,
	                            KTMusicTvPlayer.reportStartTime,
	                            player.getCurrentSongId(),
	                            true,
	                            KTMusicTvPlayer.reportPlayType,
	                            PlayerManager.getInstance().getTabKey());
	            ReportHelper.reportPlayModel(KTMusicApplication.mContext,
	                    PlayerManager.getInstance().getModeController().getPlayMode());
	            if (isPlay) {
	                player.startRotate(player.roundPic);
	            }
	            player.isListLoaded = true;
	            player.onPlayHookEmpty();
	
	            break;
	        }
	        case 1001: {
	            // Message 1001 marks the song as a favorite and picks the toast by arg1: 3 gives
	            // 2013, 6 gives 2015, and any other value gives 2009.
	            player.updateFavoriteButton(true);
	
	            switch (message.arg1) {
	            case 3:
	                player.showToast(2013);
	                break;
	            case 6:
	                player.showToast(2015);
	                break;
	            default:
	                player.showToast(2009);
	            }
	            break;
	        }
	        // Message 1002 clears the favorite state and shows toast 2010.
	        case 1002: {
	            player.updateFavoriteButton(false);
	            player.showToast(2010);
	            break;
	        }
	        case KTMusicTvPlayer.PLAYER_SEEK: {
	            player.doSeekTo(message.arg1);
	            break;
	        }
	    } 
        }catch(Exception e) 
        {
        	TVCommonLog.e("KTMusicTvPlayer", " handleMessage error e : " + e.getMessage());
        }
    }
}
