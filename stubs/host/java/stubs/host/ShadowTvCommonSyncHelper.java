/*
 * Stand-in for the engine's native half of TvCommonSyncHelper (library qqmusictv, not here): under Robolectric the
 * natives that tell the engine of the focus and of the search frame land in Cocos2dxEngine's record, as the engine
 * would receive them. Registered for every run in src/test/resources/robolectric.properties (shadows=).
 */
package stubs.host;

import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TvCommonSyncHelper.class, isInAndroidSdk = false)
public class ShadowTvCommonSyncHelper {
	@Implementation
	protected static void notifyCocosResumeFocus() {
		Cocos2dxEngine.receive("resumeFocus", "");
	}

	@Implementation
	protected static void notifyCocosLostFocus() {
		Cocos2dxEngine.receive("lostFocus", "");
	}

	@Implementation
	protected static void notifyCocosCallSearchFrame() {
		Cocos2dxEngine.receive("callSearchFrame", "");
	}
}
