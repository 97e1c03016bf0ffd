/*
 * Runs on the WebView's thread after a client error. It passes the exception's message to the
 * page's onerror handler and logs the same text.
 */
package com.lanvenex.tvapp.activity.websocket;

import com.lanvenex.utils.log.TVCommonLog;

class ErrorTask implements Runnable {
    final ListenerAdapter adapter;
    final Exception error;

    ErrorTask(ListenerAdapter adapter, Exception exception) {
        this.adapter = adapter;
        this.error = exception;
    }

    @Override
    public void run() {

        // A null exception or message becomes empty data, since buildJavaScriptData cannot take
        // null.
        String message = null;
        if (this.error != null && this.error.getMessage() != null) {
            message = this.error.getMessage();
        } else {
            message = "";
        }
        // Checked again because close() may clear the view after the task was posted. The log line
        // below runs either way.
        if (this.adapter.socket.webView != null) {
            this.adapter.socket.webView.loadUrl(this.adapter.socket.buildJavaScriptData(WebSocket.errorEvent, message));
        }

        TVCommonLog.i("WebSocket", "onError.t=" + message);
    }
}
