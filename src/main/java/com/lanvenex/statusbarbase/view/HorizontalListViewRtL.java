package com.lanvenex.statusbarbase.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the adapter's views laid out from right to left: position 0 at the right edge. The
 * adapter may hand out views that sit in layouts of its own; each is taken from its layout while
 * shown and put back before the adapter is asked again.
 */
public class HorizontalListViewRtL extends AdapterView<ListAdapter> {

	public interface OnItemUnselectedListener {
		void onItemUnselected(AdapterView parent, View view, int position, long id);
	}

	private ListAdapter adapter;
	private OnItemUnselectedListener unselectedListener;
	private int selectedIndex = -1;
	private final List<ViewGroup> homes = new ArrayList<ViewGroup>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListViewRtL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnItemUnselectedListener(OnItemUnselectedListener listener) {
		unselectedListener = listener;
	}

	@Override
	public View getSelectedView() {
		return selectedIndex >= 0 && selectedIndex < getChildCount() ? getChildAt(selectedIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		setSelectItemIndex(position);
	}

	/** Tells the selected view once the row is laid out again from the adapter, whose data may change meanwhile. */
	private final Runnable selectionNotifier = new Runnable() {
		@Override
		public void run() {
			fill();
			View now = getSelectedView();
			if (now != null && isFocused() && getOnItemSelectedListener() != null) {
				getOnItemSelectedListener().onItemSelected(HorizontalListViewRtL.this, now, selectedIndex, adapter.getItemId(selectedIndex));
			}
		}
	};

	/**
	 * Selects the view at position; while the row has focus the listeners hear of the change, the
	 * selected one after the row is laid out again.
	 */
	public void setSelectItemIndex(int position) {
		if (position == selectedIndex) {
			return;
		}
		View old = getSelectedView();
		int oldIndex = selectedIndex;
		selectedIndex = position;
		if (!isFocused()) {
			return;
		}
		if (old != null && unselectedListener != null) {
			unselectedListener.onItemUnselected(this, old, oldIndex, 0);
		}
		removeCallbacks(selectionNotifier);
		post(selectionNotifier);
	}

	private void fill() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			removeViewInLayout(child);
			if (homes.get(i) != null) {
				homes.get(i).addView(child);
			}
		}
		homes.clear();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, this);
			ViewGroup home = (ViewGroup) view.getParent();
			if (home != null) {
				home.removeView(view);
			}
			homes.add(home);
			addViewInLayout(view, -1, view.getLayoutParams(), true);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = right - left - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			child.layout(x - width, getPaddingTop(), x, getPaddingTop() + child.getMeasuredHeight());
			x -= width;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View selected = getSelectedView();
		if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && selected != null) {
			return performItemClick(selected, selectedIndex, adapter.getItemId(selectedIndex));
		}
		return super.onKeyDown(keyCode, event);
	}
}
