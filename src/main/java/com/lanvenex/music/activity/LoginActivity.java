/*
 * Shows a web page for QR-code login and turns the page's script callbacks into account updates.
 * getBaseUrl builds the page URL from the host, fixed query parameters, the device guid and the
 * screen size. getJavascriptBridge supplies a QQLiveTVImpl bound to this activity, and the page
 * calls it for app info, loading state, logging and the login result. onStart and onStop add to
 * and release a shared ActivityChangeHelper count, so the two must stay paired.
 */
package com.lanvenex.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.music.helper.ActivityChangeHelper;
import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music1.R;
import com.lanvenex.tvapp.account.AccountUpdater;
import com.lanvenex.tvapp.activity.WebBaseActivity;
import com.lanvenex.tvapp.device.TvAppInitializer;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends WebBaseActivity {
    /**
     * Set in onCreate and used by onPageFinished for the load report; it is null before onCreate
     * runs.
     */
    private Context context;

    /**
     * Built when the instance is created, so the host is read once per activity; the page name is
     * appended later.
     */
    private String baseUrl = "https://" + DomainUtil.getHost() + "/i-tvbin/tpl?tv_cgi_ver=2.0&proj=newpay&page=";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected Object getJavascriptBridge() {
        return new QQLiveTVImpl(this);
    }

    @Override
    protected String getBaseUrl() {
        String url = baseUrl + "qrcode-login&appver=1&bid=31001&appid=APP_ID_PLACEHOLDER";
        // guid is fetched from Cocos2dxHelper only when empty, and an existing non-empty value is
        // kept.
        if (TextUtils.isEmpty(guid)) {
            guid = Cocos2dxHelper.getGUID();
        }
        // For example, guid "abc" on a 1920x1080 screen appends
        // "&tvid=abc&width=1920&height=1080".
        url += "&tvid=" + guid;
        url += "&width=" + TvAppInitializer.getScreenWidth();
        url += "&height=" + TvAppInitializer.getScreenHeight();
        TVCommonLog.d("LoginActivity", "makeUrl: " + url);
        return url;
    }

    @Override
    protected void onPrepareLoad() {

    }

    @Override
    protected void onPageFinished(String url) {
        ReportHelper.reportLoginPageLoaded(context);
    }

    @Override
    protected String getPlatform() {
        return Cocos2dxHelper.getPt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityChangeHelper.addCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityChangeHelper.releaseCount();
    }

    /**
     * Its public methods are what the loaded page invokes through the bridge object returned by
     * getJavascriptBridge.
     */
    public static class QQLiveTVImpl {

        final LoginActivity activity;

        public QQLiveTVImpl(final LoginActivity activity) {
            this.activity = activity;
        }

        public String getAppInfo() {
            JSONObject json = new JSONObject();
            // All puts share one try, so a JSONException skips the remaining fields, but the
            // partial object is still returned.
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
            // This five-argument form treats the third-party account id and name as empty strings.
            this.onlogin(nick, face, openId, guid, loginMode, "", "");
        }

        public void onlogin(String nick, String face, String openId, String guid, int loginMode,
                            String thdAccountId, String thdAccountName) {

            // The guid is logged as "***" when non-empty and as an empty string otherwise.
            TVCommonLog.d("LoginActivity",
                             "onlogin.face=" + face + ", nick = " + nick + ", openid = " + openId + ", token = " + (TextUtils.isEmpty(guid) ? "" : "***") + ", loginMode = " + loginMode + ", thdAccountName = " + thdAccountName + ", thdAccountId = " + thdAccountId);
            if (TextUtils.isEmpty(nick)) {
                TVCommonLog.e("LoginActivity", "------------------onlogin, nick is EMPTY!!!");
            }
            // logFilter is set before the finishing check, so it is updated even when the activity
            // is already closing.
            activity.logFilter = guid;
            if(activity.isFinishing()) {
                TVCommonLog.d("LoginActivity", "login activity finished.onlogin.openid="+openId);
            } else {
                TVCommonLog.d("LoginActivity", "onlogin.openid="+openId);
                // The account is stored only while the activity is not finishing, with the MD5 of
                // guid as the last argument; only loginMode 0 then closes the activity.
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
}
