package com.lanvenex.music.player;

/**
 * 歌曲列表回调。
 */
public interface SongListCallback
{
  /**
   * Called when the right key is pressed on the list. onLeftKey is its counterpart.
   */
  public void onRightKey();

  public void onLeftKey();
}
