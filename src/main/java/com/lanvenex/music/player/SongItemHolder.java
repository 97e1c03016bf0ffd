package com.lanvenex.music.player;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 歌曲列表项目复用资源。
 */
public class SongItemHolder
{
  /**
   * 子项图标。
   */
  ImageView icon;

  /**
   * 子项主显示文字。
   */
  TextView title;

  /**
   * 子项副显示文字。
   */
  TextView subtitle;

  /**
   * 索引。
   */
  int index;
}
