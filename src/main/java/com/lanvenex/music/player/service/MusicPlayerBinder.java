package com.lanvenex.music.player.service;

import android.os.RemoteException;

import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.SongItem;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;

/**
 * 远程服务桩实现。
 */
public class MusicPlayerBinder extends MusicServiceStub
{
  final MusicPlayerService playerService;

  public MusicPlayerBinder(MusicPlayerService aPlayerService)
  {
    playerService = aPlayerService;
  }

  @Override
  public String getCurrentSongId() throws RemoteException
  {
    // Returns an empty string, never null, when the player service is missing, not playing, or has
    // no current song.
    if (QQMusicServiceUtils.sService != null && QQMusicServiceUtils.sService.isPlaying())
    {
      SongItem currentSong = PlayerManager.getInstance().getCurrentSong();
      if (currentSong != null)
      {
        return String.valueOf(currentSong.songId);
      }
    }
    return "";
  }
}
