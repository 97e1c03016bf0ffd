/*
 * Turns the load-error messages sent by WebPageClient into the error screen, running on the thread
 * of the activity's uiHandler.
 */
package com.lanvenex.tvapp.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;

class WebErrorHandler extends Handler {

    final WebBaseActivity activity;

    WebErrorHandler(WebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            // A what value of 0 marks a load error and arg1 carries the WebView error code; other
            // messages are ignored.
            if (msg.what == 0) {
                int errorCode = msg.arg1;
                
                TVCommonLog.e(WebBaseActivity.LOG_TAG, "handleMessage errorCode = " + errorCode);                
                
                // With a connection, the server text gets the code appended, so code -2 shows
                // serverErrorText followed by "(-2)" and the extra line is left as it was. Without
                // a connection, the network text and the extra line are shown.
                if (activity.isNetworkConnected()) {
                    String realErrorText = activity.serverErrorText + "(" + errorCode + ")";
                    activity.errorText.setText(realErrorText);
                    activity.hideLoading();
                    activity.showErrorViews(true);
                } else {
                    activity.errorText.setText(activity.networkErrorText);
                    activity.hideLoading();
                    activity.showErrorViews(false);
                }
                // 隐藏 WebView
                activity.webView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
