/*
 * Wraps one ListView that it builds itself and tracks visible-range and selection state for
 * scrolling and focus. setAdapter must be called before setRequestedPosition, focusItem,
 * focusPreferredItem or scrollToPosition, since all of them use the adapter. Item-selected, focus
 * and scroll events go to helper listener objects that are given this view. D-pad down is handed
 * straight to the inner list.
 */
package com.lanvenex.music.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

/**
 * Vertical container holding one full-size ListView. Left and right D-pad keys become onLeftKey and
 * onRightKey callbacks.
 */
public class SongListView extends LinearLayout {

    SongListAdapter adapter = null;
    private Context context = null;
    private ListView listView = null;

    /**
     * Package-private, so the listener classes in this package that receive this view can reach
     * them. scrollToPosition and focusPreferredItem read them.
     */
    int firstVisible = 0;
    int visibleCount = 0;// 可视区域显示的条数
    private int itemCount = 0;// 实际数据的数量

    int selectedPos = -1;

    private int itemHeight;// 每一项的高度

    private int requestedPos = -1;// 默认无需要高亮的

    // 发送监听器
    private SongListCallback keyListener = null;

    boolean autoScroll = true;
    SongItemHolder selectedHolder = null;

    AbsListView.OnScrollListener scrollListener = null;

    public SongListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        this.init();
    }

    public SongListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        this.init();
    }

    public void init() {

        setOrientation(VERTICAL);

        listView = new ListView(context);
        // The list shows no fading edge, divider, scrollbar or selector highlight, and lets its
        // item views take focus.
        listView.setFadingEdgeLength(0);

        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.transparent); // 不显示item的选择状态
        listView.setItemsCanFocus(true);

        itemHeight = getResources().getDimensionPixelSize(R.dimen.musicplayer_song_list_item_height);// 每一项的高度

        // 添加到容器
        addView(listView, 0);
        LayoutParams layoutParams = (LayoutParams) listView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        listView.setLayoutParams(layoutParams);

        bindListeners();
    }

    /**
     * Any exception from setSelection is ignored.
     */
    public void selectItem(int pos) {
        try {
            listView.setSelection(pos);
        } catch (Exception e) {
        }
    }

    public void setScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener l) {
        this.listView.setOnItemClickListener(l);
    }

    public void setAdapter(SongListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);

        // The internal scroll listener is attached here; setScrollListener only stores the one
        // passed to it.
        listView.setOnScrollListener(new SongListViewScrollListener(this));
    }

    public void setKeyListener(SongListCallback listener) {
        this.keyListener = listener;
    }

    /**
     * Tells the adapter it is animating whenever auto-scroll is off. Any exception is dropped,
     * including those from a missing adapter or one of another type.
     */
    public void setAutoScroll(boolean autoScroll) {
        try {
            ((SongListAdapter) listView.getAdapter()).setAnimating(!autoScroll);
        } catch (Exception e) {
        }
    }

    public void bindListeners() {

        listView.setOnItemSelectedListener(new SongListViewItemSelectedListener(this));

        listView.setOnFocusChangeListener(new SongListViewFocusListener(this));
    }

    /**
     * Highlights the given index in the adapter.
     */
    public void setRequestedPosition(int position) {
        requestedPos = position;
        adapter.highlightIndex(position);
    }

    public void scrollToSelected() {
        scrollToPosition(listView.getSelectedItemPosition());
    }

    public void focusItem(int position) {
        requestFocus();
        TVCommonLog.d("SongListView", "doRequestFocus : " + adapter.getPlayingIndex());
        adapter.setPlayingIndex(position);
    }

    public void focusPreferredItem() {
        requestFocus();

        TVCommonLog.d("SongListView", "doRequestFocus : " + adapter.getPlayingIndex());
        // With no playing index (-1), the first visible row becomes the playing index; otherwise
        // the current index is passed to the setter again.
        if (adapter.getPlayingIndex() == -1) {
            // 选第一个可见的歌曲
            adapter.setPlayingIndex(firstVisible);
        } else {
            adapter.setPlayingIndex(adapter.getPlayingIndex());
        }
    }

    /**
     * Acts only when the list has more than 11 items, the target is 11 or beyond, and the target
     * lies at or below the fourth-last visible row. In that case the target is pinned
     * visibleCount-4 rows from the top. Example: first 5, visibleCount 8, target 11 gives 10 < 12,
     * so row 11 moves to offset 4 rows.
     */
    public void scrollToPosition(int selectpos) {
        TVCommonLog.d("SongListView", "scrollToPos." + "selectpos=" + selectpos + ","
                        + "first=" + firstVisible + "," + "vtotal=" + visibleCount + ","
                        + "t=" + itemCount);

        itemCount = adapter.getItemCount();

        if (itemCount > 11 && selectpos >= 11
                        && firstVisible + visibleCount - 3 < selectpos + 1) {
            listView.setSelectionFromTop(selectpos, ((visibleCount - 3 - 1) * itemHeight));

        }
        // At the very top, the list's own scroll is reset to 0,0.
        if (selectpos == 0 && firstVisible == 0) {
            listView.scrollTo(0, 0);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled here; key-up events and other keys go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {
            // Left and right are consumed even with no listener, so focus cannot leave sideways
            // through this view.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (keyListener != null) {
                    keyListener.onRightKey();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (keyListener != null) {
                    keyListener.onLeftKey();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down goes straight to the inner ListView and is consumed.
                listView.dispatchKeyEvent(event);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);

    }
}
