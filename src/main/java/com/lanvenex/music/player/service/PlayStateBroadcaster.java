/*
 * Sends an app-wide broadcast through the application context, with the given action and the play
 * state in the play_state extra.
 */
package com.lanvenex.music.player.service;

import android.content.Intent;

import com.lanvenex.music.KTMusicApplication;

public class PlayStateBroadcaster
{

  public static void sendPlayBroadcast(String action, int playState)
  {
    Intent intent = new Intent(action);
    intent.putExtra("play_state", playState);
    KTMusicApplication.mContext.sendBroadcast(intent);
  }

}
