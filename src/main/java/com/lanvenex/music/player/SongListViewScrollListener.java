/*
 * Records SongListView's first visible position and visible item count from scroll events. It
 * forwards both scroll callbacks to the list's scrollListener when one is set.
 */
package com.lanvenex.music.player;

import android.widget.AbsListView;

/**
 * 滚动监听。
 */
class SongListViewScrollListener implements AbsListView.OnScrollListener
{
  final SongListView listView;

  SongListViewScrollListener(SongListView listView)
  {
    this.listView = listView;
  }

  /**
   * {@inheritDoc}.<br>
   * <p>
   * 记录首个可见项和可见项数量，并转发给外部滚动监听。
   * </p>
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount)
  {
    listView.firstVisible = firstVisibleItem;
    // visibleCount is latched from the first event that reports a non-zero count. Later changes in
    // the visible count are ignored.
    if (listView.visibleCount == 0)
    {
      listView.visibleCount = visibleItemCount;
    }
    if (listView.scrollListener != null)
    {
      listView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
          totalItemCount);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if (listView.scrollListener != null)
    {
      listView.scrollListener.onScrollStateChanged(view, scrollState);
    }
  }
}
