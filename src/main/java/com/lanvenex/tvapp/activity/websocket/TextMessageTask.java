/*
 * Runs on the WebView's thread and hands one text frame to the page as an onmessage event.
 */
package com.lanvenex.tvapp.activity.websocket;

class TextMessageTask implements Runnable {
    final ListenerAdapter adapter;
    final String message;

    TextMessageTask(ListenerAdapter adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        // close() may have cleared the view between posting and running.
        if (this.adapter.socket.webView != null) {
            this.adapter.socket.webView.loadUrl(this.adapter.socket.buildJavaScriptData(WebSocket.messageEvent, this.message));
        }
    }
}
