/*
 * Stand-in for the engine's native half of MusicTV (library qqmusictv, not here): under Robolectric the natives that
 * hand data to the engine (the play bar's song, the current page) land in Cocos2dxEngine's record, as the engine
 * would receive them. Registered for every run in src/test/resources/robolectric.properties (shadows=); as MusicTV
 * is an activity, it is otherwise the activity's usual shadow.
 */
package stubs.host;

import com.lanvenex.music.MusicTV;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(value = MusicTV.class, isInAndroidSdk = false)
public class ShadowMusicTV extends ShadowActivity {
	@Implementation
	protected static boolean updateSongInfo(String song) {
		Cocos2dxEngine.receive("updateSongInfo", song);
		return true;
	}

	@Implementation
	protected static void nativeUpdateCurrentPage(String page) {
		Cocos2dxEngine.receive("updateCurrentPage", page);
	}
}
