/*
 * Stand-in for the Cocos2d-x engine's activity (outside code: the engine, whose scenes are drawn by the native
 * library qqmusictv). Its content is a plain FrameLayout, where the engine's GL view would be; the calls that would
 * reach the engine (resume, pause, focus, the keys its scene takes) land in Cocos2dxEngine's record.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	public FrameLayout getContentView() {
		return mFrameLayout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxEngine.receive("onResume", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxEngine.receive("onPause", "");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Cocos2dxEngine.receive("onWindowFocusChanged", String.valueOf(hasFocus));
	}

	/** The scene has the focus: it takes the back, menu, arrow and OK keys; the others go on as usual. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			Cocos2dxEngine.receive(event.getAction() == KeyEvent.ACTION_DOWN ? "keyDown" : "keyUp",
					String.valueOf(event.getKeyCode()));
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}
}
