package com.lanvenex.music.activity;

import android.text.TextUtils;

import com.lanvenex.tvapp.account.AccountUpdater;
import com.lanvenex.tvapp.device.TvAppInitializer;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity$QQLiveTVImpl {

    final LoginActivity activity;

    public LoginActivity$QQLiveTVImpl(final LoginActivity activity) {
        this.activity = activity;
    }

    public String getAppInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("appversion", TvAppInitializer.getAppVersion());
            json.put("macaddress", TvAppInitializer.getMacAddress());
            json.put("channelid", TvAppInitializer.getChannelId());
            json.put("androidid", TvAppInitializer.getAndroidId());
            json.put("qua", Cocos2dxHelper.getTvAppQUA(true));
        } catch (JSONException e) {
            TVCommonLog.e("LoginActivity", "json exception: " + e.toString());
        }
        String str = json.toString();
        TVCommonLog.d("LoginActivity", "getAppInfo: " + str);
        return str;
    }

    public void hideLoading() {
        TVCommonLog.i("LoginActivity", "hideLoading");
        this.activity.postHideLoading();
    }

    public void log(String message) {
        this.activity.logMessage(message);
    }

    public void onlogin(String nick, String face, String openId, String guid, int loginMode) {
        this.onlogin(nick, face, openId, guid, loginMode, "", "");
    }

    public void onlogin(String nick, String face, String openId, String guid, int loginMode,
                        String thdAccountId, String thdAccountName) {

        TVCommonLog.d("LoginActivity",
                         "onlogin.face=" + face + ", nick = " + nick + ", openid = " + openId + ", token = " + (TextUtils.isEmpty(guid) ? "" : "***") + ", loginMode = " + loginMode + ", thdAccountName = " + thdAccountName + ", thdAccountId = " + thdAccountId);
        if (TextUtils.isEmpty(nick)) {
            TVCommonLog.e("LoginActivity", "------------------onlogin, nick is EMPTY!!!");
        }
        activity.logFilter = guid;
        if(activity.isFinishing()) {
            TVCommonLog.d("LoginActivity", "login activity finished.onlogin.openid="+openId);
        } else {
            TVCommonLog.d("LoginActivity", "onlogin.openid="+openId);
            AccountUpdater.setAccountInfo(nick, face, openId, guid, thdAccountName, thdAccountId, MD5.md5ForString(guid));
            if (loginMode == 0) {
                activity.finish();
            }
        }
    }

    public void showLoading() {
        TVCommonLog.i("LoginActivity", "showLoading");
        this.activity.postShowLoading();
    }
}
