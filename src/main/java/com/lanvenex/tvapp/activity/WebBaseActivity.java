/*
 * Builds a full-screen WebView page inside a layout supplied by the subclass and routes load
 * progress, page events and errors back to the BaseActivity loading and error views. onCreate
 * calls initWebView, which inflates the layout and looks up views by resource name through
 * Cocos2dxHelper. It then shows loading, lets the subclass prepare, and loads getBaseUrl plus
 * getQueryParams with two JavaScript interfaces attached. WebPageClient and WebChromeClientImpl
 * hide loading when a page finishes or reaches 100 percent, and load errors reach WebErrorHandler
 * through uiHandler. onDestroy closes the socket factory, and onDetachedFromWindow destroys the
 * WebView.
 */
package com.lanvenex.tvapp.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.lanvenex.tvapp.activity.websocket.WebSocketFactory;
import com.lanvenex.utils.log.TVCommonLog;

import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class WebBaseActivity extends BaseActivity {

    public static final String CH_VERSION_PT = "CHIQ";
    
    static final String LOG_TAG = "WebBaseActivity";
    
    public static final String INTENT_PARAM_KEY_GUID = "guid";
    
    /**
     * Appends a Q-UA parameter whose value is the percent-encoded text PT= followed by
     * getPlatform(); for a platform X this gives "&Q-UA=PT%3DX". The leading & expects getBaseUrl
     * to already carry a query string.
     */
    protected String getQueryParams() {
        return "&Q-UA=PT%3D" + getPlatform();
    }

    private FrameLayout webContainer;
    protected String guid;
    // H5 页面加载 URL
    protected String url;
    protected WebView webView;
    /**
     * WebPageClient sets this to each page's URL as it starts loading.
     */
    protected String currentUrl;
    protected WebSocketFactory webSocketFactory = null;
    // 用这个变量来做日志过滤标识。
    public String logFilter = null;

    /**
     * 隐藏加载界面.
     */
    protected boolean hideLoadingOnFinish = true;

    /**
     * Handler bound to the thread that constructs the activity, normally the main thread. It runs
     * the error messages from WebPageClient and the loading tasks posted below.
     */
    protected Handler uiHandler = new WebErrorHandler(this);

    /**
     * Drops empty messages and any message containing access_token. Messages containing a
     * non-empty logFilter go to the platform Log, and all others go to TVCommonLog. For example,
     * with logFilter "pay", the message "pay ok" goes to Log.i.
     */
    public void logMessage(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.indexOf("access_token") == -1) {
            boolean matchesFilter = !TextUtils.isEmpty(logFilter) && msg.indexOf(logFilter) != -1;
            if (matchesFilter) {
                Log.i("WebBaseActivity", msg);
            } else {
                TVCommonLog.i("WebBaseActivity", msg);
            }
        }
    }

    /**
     * 获取 H5 页面 URL
     * 
     * @return base url
     */
    protected abstract String getBaseUrl();

    /**
     * 获取 JSBridge 实例对象, 处理 H5 页面的 JS Bridge 请求
     */
    protected abstract Object getJavascriptBridge();

    /**
     * 自定义拦截返回行为
     * 
     * @return 是否拦截处理
     */
    protected boolean interceptBack() {
        // Returning true makes onKeyDown consume Back without calling goBack. It is consulted only
        // while the WebView has history.
        return false;
    }

    /**
     * 页面加载完成后调用的方法
     */
    protected void onPageFinished(String url) {

    }

    /**
     * 页面加载开始之前调用的方法
     */
    protected abstract void onPrepareLoad();

    /**
     * 页面开始加载时调用的方法
     */
    protected void onPageStarted(String url) {

    }

    protected abstract int getLayoutId();
    
    protected abstract String getPlatform();
    
    /**
     * 重新加载
     */
    @Override
    protected void onRetry() {
        // Hides the error views, reloads, clears the current drawing and shows loading. The
        // WebView is made visible again because WebErrorHandler leaves it invisible.
        if (webView != null) {
            hideErrorViews();
            webView.reload();
            webView.clearView();
            webView.setVisibility(View.VISIBLE);
            showLoading();
        }
    }

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    protected void initWebView() {
		
		// The layout must contain the views looked up below by name; webview_container is used
		// without a null check.
		setContentView(getLayoutId());

        webContainer = (FrameLayout) findViewById(Cocos2dxHelper
                .getIdResIDByName(this, "webview_container"));
        webView = new WebView(this);
        webView.setBackgroundColor(getResources().getColor(
                Cocos2dxHelper.getColorResIDByName(this, "webview_bg")));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later, the software layer type renders the WebView without hardware
            // acceleration.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		
		LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        webContainer.addView(webView, lp);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages are fetched from the network on every load, never from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        backgroundView = findViewById(Cocos2dxHelper.getIdResIDByName(this,
                "base_background"));
        progressBar = findViewById(Cocos2dxHelper.getIdResIDByName(this,
                "base_preparing_progress_bar"));
        networkErrorTips = findViewById(Cocos2dxHelper.getIdResIDByName(this,
                "base_networkerrotips"));
        errorText = (TextView) findViewById(Cocos2dxHelper.getIdResIDByName(this,
                "base_error_text"));

        errorExtraText = (TextView) findViewById(Cocos2dxHelper.getIdResIDByName(this,
                "base_error_extra_text"));
        serverErrorText = getResources().getString(Cocos2dxHelper.getStringResIDByName(this,
                "video_player_error_server_receiver_comm"));
        networkErrorText = getResources().getString(Cocos2dxHelper.getStringResIDByName(this,
                "video_player_error_network_disconnected_comm"));
        refreshButton = (Button) findViewById(Cocos2dxHelper.getIdResIDByName(this,
                "base_btn_refresh"));

        // Extra styling is applied only when Cocos2dxHelper.getPt() equals CH_VERSION_PT. It
        // resizes and recolours the error texts and the refresh button, so those views must exist
        // in the layout in that case.
        if (CH_VERSION_PT.equals(Cocos2dxHelper.getPt())) {
            int idBgVideo = Cocos2dxHelper.getDrawableResIDByName(this, "bg_vedio");
            webContainer.setBackgroundResource(idBgVideo);

            int titleTextSize = getResources().getDimensionPixelOffset(
                    Cocos2dxHelper.getDimenResIDByName(this, "ch_title_text"));
            int extraTitleTextSize = getResources().getDimensionPixelOffset(
                    Cocos2dxHelper.getDimenResIDByName(this, "ch_extra_title_text"));
            int btnRefreshWidth = getResources().getDimensionPixelOffset(
                    Cocos2dxHelper.getDimenResIDByName(this, "ch_error_player_button_width_comm"));
            int btnRefreshHeight = getResources().getDimensionPixelOffset(
                    Cocos2dxHelper.getDimenResIDByName(this, "ch_error_player_button_height_comm"));
            int textColor = getResources().getColor(
                    Cocos2dxHelper.getColorResIDByName(this, "ch_text"));

            errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            errorExtraText.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraTitleTextSize);
            errorText.setTextColor(textColor);
            errorExtraText.setTextColor(textColor);

            int idResId = Cocos2dxHelper.getDrawableResIDByName(this,
                    "ch_sel_player_error_page_btn_bg_comm");
            // The cast requires this drawable resource to be a state list.
            StateListDrawable drawable = (StateListDrawable) getResources().getDrawable(idResId);
            refreshButton.setBackgroundDrawable(drawable);
            refreshButton.getLayoutParams().width = btnRefreshWidth;
            refreshButton.getLayoutParams().height = btnRefreshHeight;
            refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraTitleTextSize);
        }

        // Loading shows before the URL is built; the page-finished and progress callbacks hide it
        // later.
        showLoading();

        guid = getIntent().getStringExtra(INTENT_PARAM_KEY_GUID);

        // onPrepareLoad runs after guid is read and before getBaseUrl, so the subclass can use
        // guid when building the URL.
        onPrepareLoad();

        url = getBaseUrl() + getQueryParams();

        // Page scripts reach the bridge as window.OpenTV and the socket factory as
        // window.WebSocketFactory.
        webView.addJavascriptInterface(getJavascriptBridge(), "OpenTV");

        webSocketFactory = new WebSocketFactory(webView);
        webView.addJavascriptInterface(webSocketFactory, "WebSocketFactory");
        webView.loadUrl(url);

        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
    }

    /**
     * The view change is queued on uiHandler, so this method can be called from any thread and
     * still run on the handler's thread.
     */
    public void postHideLoading() {
        uiHandler.post(new HideLoadingTask(this));
    }

    public void postShowLoading() {
        uiHandler.post(new ShowLoadingTask(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i(LOG_TAG, "onCreate: " + System.currentTimeMillis());
        // initWebView runs after super.onCreate, so list registration and the low-profile flag
        // come first.
        initWebView();
    }

    @Override
    protected void onDestroy() {

        TVCommonLog.d(LOG_TAG, "onDestroy");

        // The sockets are closed before the activity is torn down; the field stays null only if
        // initWebView never reached its creation.
        if (webSocketFactory != null) {
            webSocketFactory.closeSocket();
        }

        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        TVCommonLog.d(LOG_TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // After teardown the field is null, so a repeated detach, onRetry and onKeyDown all skip
        // the WebView. Child views are removed and the WebView is destroyed before it leaves the
        // container.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webContainer.removeView(webView);
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back walks the WebView history while it can go back. Otherwise the key gets the normal
        // activity handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            if (!interceptBack()) {
                webView.goBack();
            }

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

}
