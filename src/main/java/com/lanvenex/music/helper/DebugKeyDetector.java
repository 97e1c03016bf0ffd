/*
 * Watches key events for five presses of MENU in a row and then flips the log release mode,
 * storing the new state in PrefsManager under the debug key. A press counts only as a down
 * followed by its up; any other key resets progress.
 */
package com.lanvenex.music.helper;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;

public class DebugKeyDetector {

	private final String tag = "OnKeyHelper";
	
	private int[] keySequence = new int[] { KeyEvent.KEYCODE_MENU,
			KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU };

	public DebugKeyDetector() {
	}

	private int[] expectedKeys = keySequence;
	private int matchIndex = 0;
	private boolean keyPressed = false;

	private void toggleDebugMode() {
		String debugMode = PrefsManager.getInstance().getStringPref(PrefsManager.debugKey);
		
		// A stored "0" switches logging to debug and stores "1"; any other value, including none
		// stored, switches release mode on and stores "0".
		if (PrefsManager.falseValue.equals(debugMode)){
			Log.i(tag, "changeDebugModel setRelease = false" );
			TVCommonLog.setRelease(false);
			PrefsManager.getInstance().putStringPref(PrefsManager.debugKey, PrefsManager.trueValue);
		}else{
			Log.i(tag, "changeDebugModel setRelease = true" );
			TVCommonLog.setRelease(true);
			PrefsManager.getInstance().putStringPref(PrefsManager.debugKey, PrefsManager.falseValue);
		}
	}

	private boolean matchKey(KeyEvent event) {
		
		boolean result = false;
		int keyCode = event.getKeyCode();
		
		// The toggle fires on the fifth MENU ACTION_DOWN, once four full down/up pairs have advanced
		// matchIndex to 4. Repeated downs while a key is held are ignored until its up.
		if (KeyEvent.ACTION_DOWN == event.getAction()) {
			if (!keyPressed) {
				if(matchIndex == expectedKeys.length - 1 && expectedKeys[matchIndex] == keyCode) {
					matchIndex = 0;
					result = true;
				}else if (matchIndex < expectedKeys.length && expectedKeys[matchIndex] == keyCode) {
					keyPressed = true;
				} else {
					// A down for any other key restarts the sequence, and that key is not counted
					// as the first MENU.
					matchIndex = 0;
					keyPressed = false;
				}
			}
		} else if (KeyEvent.ACTION_UP == event.getAction()) {
			if (keyPressed) {
				if (matchIndex < expectedKeys.length - 1 && expectedKeys[matchIndex] == keyCode) {
					matchIndex++;
				} else {
					// An up for a key other than the one held also restarts the sequence.
					matchIndex = 0;
				}
				keyPressed = false;
			}
		}
		return result;
	}
	
	public boolean onKeyEvent(Context context, KeyEvent event){
		if (matchKey(event)){
			toggleDebugMode();
		}
		// Always false, so the caller never consumes the event.
		return false;
	}
}
