/*
 * Stand-in for the engine's native half of GUIDUtils (library qqmusictv, not here): under Robolectric the native
 * notifyGUIDChange lands in Cocos2dxEngine's record, as the engine would receive it. Registered for every run in
 * src/test/resources/robolectric.properties (shadows=).
 */
package stubs.host;

import com.lanvenex.utils.guid.GUIDUtils;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GUIDUtils.class, isInAndroidSdk = false)
public class ShadowGUIDUtils {
	@Implementation
	protected static void notifyGUIDChange() {
		Cocos2dxEngine.receive("notifyGUIDChange", "");
	}
}
