/*
 * WebView client that relays page start and finish to the activity's hooks, records the current
 * URL and hides loading on finish. It reports load errors to uiHandler as messages and loads every
 * navigation in the same WebView.
 */
package com.lanvenex.tvapp.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvenex.utils.log.TVCommonLog;

class WebPageClient extends WebViewClient {

    final WebBaseActivity activity;

    WebPageClient(WebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        if (activity.hideLoadingOnFinish) {
            activity.hideLoading();
        }

        // The subclass hook runs after loading has been hidden.
        activity.onPageFinished(url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        activity.onPageStarted(url);
        // The hook above runs first, so it still sees the previous page's currentUrl.
        activity.currentUrl = url;
        super.onPageStarted(view, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {

        TVCommonLog.e(WebBaseActivity.LOG_TAG, "errorCode = " + errorCode + ", description = "
                + description + ", failingUrl = " + failingUrl);

        // The error goes out as a message instead of being handled here, and WebErrorHandler
        // builds the error screen from it.
        Message msg = activity.uiHandler.obtainMessage();
        msg.what = 0;
        msg.arg1 = errorCode;
        activity.uiHandler.sendMessage(msg);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        TVCommonLog.e(WebBaseActivity.LOG_TAG, "onReceivedSslError");
        // reject pages whose certificate is not valid
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The new URL loads in this same WebView, and returning true tells the WebView the
        // navigation was handled here.
        view.loadUrl(url);
        return true;
    }

}
