/*
 * Forwards the account details unchanged, in the same argument order, to the native setter in
 * AccountNative.
 */
package com.lanvenex.tvapp.account;

public class AccountUpdater {
	
	public static void setAccountInfo(String userId, String openId, String accessToken,
			String refreshToken, String extraData, String type, String appId) {
		AccountNative.setAccountInfoNew(userId, openId, accessToken, refreshToken, extraData, type, appId);
	}
}
