/*
 * Restores the highlight of listView's selectedPos when the list gains focus and clears it with
 * index -1 when focus leaves. Nothing happens while the list has no adapter.
 */
package com.lanvenex.music.player;

import android.view.View;

/**
 * {@link SongListView}焦点事件监听。
 * <p>
 * 用于在得到焦点时恢复被选中焦点的样式，在失去焦点时取消被选中焦点的样式。
 * </p>
 */
class SongListViewFocusListener implements View.OnFocusChangeListener
{
  final SongListView listView;

  SongListViewFocusListener(SongListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (listView.adapter != null)
    {
      if (hasFocus)
      {
        // 得到焦点时恢复选中项的状态
        listView.adapter.highlightIndex(listView.selectedPos);
      }
      else
      {
        // 失去焦点时取消选中项的状态
        listView.adapter.highlightIndex(-1);
      }
    }
  }
}
