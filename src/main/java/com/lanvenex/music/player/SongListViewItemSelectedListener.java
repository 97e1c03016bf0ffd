/*
 * Handles selection changes on SongListView. A selection made while autoScroll is set only records
 * the view's holder. Any other selection moves the highlight, stores the position and scrolls to
 * it.
 */
package com.lanvenex.music.player;

import android.view.View;
import android.widget.AdapterView;

/**
 * {@link SongListView}的列表选中事件监听。
 */
class SongListViewItemSelectedListener implements AdapterView.OnItemSelectedListener
{
  final SongListView listView;

  SongListViewItemSelectedListener(SongListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position,
      long id)
  {
    // autoScroll is consumed by the single selection event that follows it.
    if (listView.autoScroll)
    {
      listView.autoScroll = false;
      listView.selectedHolder = (SongItemHolder) view.getTag();
    }
    else
    {
      if (listView.adapter != null)
      {
        listView.adapter.highlightIndex(position);
        listView.selectedPos = position;
        listView.scrollToPosition(listView.selectedPos);
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
    // 不做处理
  }
}
