package com.lanvenex.music.player;

/**
 * 歌曲列表回调。
 */
public interface SongListCallback
{
  /**
   * Called when list playback starts. onPlayStop is its counterpart.
   */
  public void onPlayStart();

  public void onPlayStop();
}
