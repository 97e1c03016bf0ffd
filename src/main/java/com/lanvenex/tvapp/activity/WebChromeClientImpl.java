/*
 * Chrome client that moves focus to the WebView on each progress update. When progress reaches 100
 * and hideLoadingOnFinish is set, it hides the activity's loading views.
 */
package com.lanvenex.tvapp.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient {

    final WebBaseActivity activity;

    WebChromeClientImpl(WebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        super.onProgressChanged(view, newProgress);

        view.requestFocus();
        if (newProgress >= 100) {
            if (activity.hideLoadingOnFinish) {
                activity.hideLoading();
            }
        }
        
    }

}
