/*
 * Runs on the WebView's thread after a disconnect. It fires the page's onclose handler with empty
 * data, then logs.
 */
package com.lanvenex.tvapp.activity.websocket;

import com.lanvenex.utils.log.TVCommonLog;

class CloseTask implements Runnable {
    final ListenerAdapter adapter;

    CloseTask(ListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // close() may have cleared the view after this task was posted.
        if (this.adapter.socket.webView != null) {
            this.adapter.socket.webView.loadUrl(this.adapter.socket.buildJavaScriptData(WebSocket.closeEvent, WebSocket.emptyData));

        }

        TVCommonLog.i("WebSocket", "onClose.");
    }
}
