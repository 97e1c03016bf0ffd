package com.lanvenex.music.player.service;

import android.content.Intent;

import com.lanvenex.music.KTMusicApplication;

public class PlayStateBroadcaster
{

  public static void sendPlayBroadcast(String intentstr, int playstate)
  {
    // Receivers read the state from "play_state". Callers without a state pass 0.
    Intent intent = new Intent(intentstr);
    intent.putExtra("play_state", playstate);
    KTMusicApplication.mContext.sendBroadcast(intent);
  }

}
