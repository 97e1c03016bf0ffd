/*
 * KeyLayout hands key-downs here first; returning true keeps them from the focused view.
 */
package com.lanvenex.statusbarbase.view;

import android.view.KeyEvent;

public interface KeyLayoutListener {
	boolean onKeyDown(int keyCode, KeyEvent event);
}
