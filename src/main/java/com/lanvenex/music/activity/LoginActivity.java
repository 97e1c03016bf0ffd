package com.lanvenex.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.music.helper.ActivityChangeHelper;
import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music1.R;
import com.lanvenex.tvapp.activity.WebBaseActivity;
import com.lanvenex.tvapp.device.TvAppInitializer;
import com.lanvenex.utils.log.TVCommonLog;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LoginActivity extends WebBaseActivity {
    private Context context;

    private String baseUrl = "https://" + DomainUtil.getHost() + "/i-tvbin/tpl?tv_cgi_ver=2.0&proj=newpay&page=";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected Object getJavascriptBridge() {
        return new LoginActivity$QQLiveTVImpl(this);
    }

    @Override
    protected String getBaseUrl() {
        String url = baseUrl + "qrcode-login&appver=1&bid=31001&appid=APP_ID_PLACEHOLDER";
        if (TextUtils.isEmpty(guid)) {
            guid = Cocos2dxHelper.getGUID();
        }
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
}
