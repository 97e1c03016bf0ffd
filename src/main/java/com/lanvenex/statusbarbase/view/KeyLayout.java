package com.lanvenex.statusbarbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * The bar's root: key presses go to its listener first, the rest to the focused view.
 */
public class KeyLayout extends LinearLayout {
	private KeyLayoutListener keyListener;

	public KeyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyListener(KeyLayoutListener listener) {
		keyListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyListener != null
				&& keyListener.onKeyDown(event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
