/*
 * Declares one native method through which account credentials, extra data, account type and app
 * id reach native code.
 */
package com.lanvenex.tvapp.account;

public class AccountNative {
    public static native void setAccountInfoNew(String userId, String openId, String accessToken,
                                                String refreshToken, String extraData, String type,
                                                String appId);
}
