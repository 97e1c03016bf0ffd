/*
 * Waits five seconds on its own thread, then has the service play PlayerManager's next automatic
 * song. An interrupted sleep just makes it start sooner.
 */
package com.lanvenex.music.player.service;

import com.lanvenex.music.player.PlayerManager;

/**
 * 延时播放逻辑
 */
class DelayedStartRunnable implements Runnable
{
  final MusicPlayerService playerService;

  DelayedStartRunnable(MusicPlayerService aPlayerService)
  {
    playerService = aPlayerService;
  }

  @Override
  public void run()
  {
    try
    {
      Thread.sleep(5000);
    }
    catch (Exception e)
    {
      // 不处理，直接继续
    }
    playerService.reportPlayedSong(PlayerManager.getInstance()
        .getAutoNextSong());
  }
}
