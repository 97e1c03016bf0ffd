/*
 * Runs on the WebView's thread once the client connects. It fires the page's onopen handler with
 * empty data, then logs.
 */
package com.lanvenex.tvapp.activity.websocket;

import com.lanvenex.utils.log.TVCommonLog;

class OpenTask implements Runnable {
    final ListenerAdapter adapter;

    OpenTask(ListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // close() may have cleared the view after this task was posted.
        if (this.adapter.socket.webView != null) {
            this.adapter.socket.webView.loadUrl(this.adapter.socket.buildJavaScriptData(WebSocket.openEvent, WebSocket.emptyData));

        }

        TVCommonLog.i("WebSocket", "onopen.");
    }
}
