/*
 * Stand-in for the engine's native half of JumpAction (library qqmusictv, not here): under Robolectric the native
 * setPullFrom lands in Cocos2dxEngine's record, as the engine would receive it. Registered for every run in
 * src/test/resources/robolectric.properties (shadows=).
 */
package stubs.host;

import com.lanvenex.utils.app.JumpAction;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JumpAction.class, isInAndroidSdk = false)
public class ShadowJumpAction {
	@Implementation
	protected static void setPullFrom(String pullFrom) {
		Cocos2dxEngine.receive("setPullFrom", pullFrom);
	}
}
