/*
 * Turns player broadcasts into the app's own broadcasts and playback steps while random play is
 * on. Completion plays the next automatic song through the service. Errors and a restored network
 * schedule the delayed replay. A play state of 0 pauses through MusicPlayerHelper. While
 * MusicPlayerService.stopRandomPlay is true, every intent is ignored.
 */
package com.lanvenex.music.player.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.network.NetworkUtils;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;

class PlayerStatusReceiver extends BroadcastReceiver
{
  final MusicPlayerService playerService;

  PlayerStatusReceiver(MusicPlayerService aPlayerService)
  {
    playerService = aPlayerService;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (!MusicPlayerService.stopRandomPlay)
    {
      String action = intent.getAction();
      TVCommonLog.i(MusicPlayerService.TAG, "mStatusListener,action="
          + action);

      if (action.equals(QQPlayerService.META_CHANGED))
      {
        PlayStateBroadcaster.sendPlayBroadcast("com.tencent.musictv.play_meta_change", 0);
      }
      // 正常播完之后发出这个
      else if (action.equals(QQPlayerService.PLAYBACK_COMPLETE))
      {

        // The next song is played before the completion broadcast goes out.
        playerService.reportPlayedSong(PlayerManager.getInstance()
            .getAutoNextSong());
        PlayStateBroadcaster.sendPlayBroadcast("com.tencent.musictv.play_complete", 0);
      }
      else if (action.equals(QQPlayerService.PLAYSTATE_CHANGED))
      {
        // Stays 1 when the remote call throws RemoteException.
        int playState = 1;
        try
        {
          playState = QQMusicServiceUtils.sService.getPlayState();
        }
        catch (RemoteException e)
        {
        }
        TVCommonLog
            .i(MusicPlayerService.TAG,
                "mStatusListener,PLAYSTATE_CHANGED  playState :" + playState);
        PlayStateBroadcaster.sendPlayBroadcast("com.tencent.musictv.play_state_change",
            playState);
        // Every state is broadcast first, and only state 0 then calls pauseWhenIdle.
        if (playState == 0)
        {
          MusicPlayerHelper.pauseWhenIdle();
        }
      }
      else if (action.equals(QQPlayerService.SERVICE_PLAY_ERROR) ||
          action.equals(QQPlayerService.SERVICE_PLAYERROR) ||
          action.equals(QQPlayerService.CONN_ERROR))
      {
        // All three error actions take this path: replay after five seconds unless a report is
        // under way.
        playerService.startDelayedPlay();
        PlayStateBroadcaster.sendPlayBroadcast("com.tencent.musictv.play_error", 0);
      }
      else if (action.equals(QQPlayerService.SERVICE_PLAYSTART))
      {
        PlayStateBroadcaster.sendPlayBroadcast("com.tencent.musictv.play_start", 0);
      }
      else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) &&
          NetworkUtils.isConnect(KTMusicApplication.mContext))
      {
        // Replay is scheduled only when the network is connected and MusicPlayerHelper reports
        // playing.
        if (MusicPlayerHelper.isPlaying()) // 网络恢复后延时重新播放
        {
          playerService.startDelayedPlay();
        }
      }
    }
  }
}
