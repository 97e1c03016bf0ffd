/*
 * Stand-in for the engine's native half of AccountNative (library qqmusictv, not here): under Robolectric the login
 * that setAccountInfoNew hands on lands in Cocos2dxEngine's record, as the engine would receive it. Registered for
 * every run in src/test/resources/robolectric.properties (shadows=).
 */
package stubs.host;

import com.lanvenex.tvapp.account.AccountNative;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AccountNative.class, isInAndroidSdk = false)
public class ShadowAccountNative {
	@Implementation
	protected static void setAccountInfoNew(String userId, String openId, String accessToken, String refreshToken,
			String extraData, String type, String appId) {
		Cocos2dxEngine.receive("setAccountInfoNew",
				String.join(",", userId, openId, accessToken, refreshToken, extraData, type, appId));
	}
}
