/*
 * Runs on the WebView's thread and hands a binary frame to the page as an onmessage event. The
 * bytes become text through the platform default charset.
 */
package com.lanvenex.tvapp.activity.websocket;

class BinaryMessageTask implements Runnable {
    final ListenerAdapter adapter;
    final byte[] data;

    BinaryMessageTask(ListenerAdapter adapter, byte[] data) {
        this.adapter = adapter;
        this.data = data;
    }
    @Override
    public void run() {
        // Checked again here, because close() may clear the view between posting and running.
        if (this.adapter.socket.webView != null) {
            this.adapter.socket.webView.loadUrl(this.adapter.socket.buildJavaScriptData(
                    WebSocket.messageEvent,
                    new String(this.data)
            ));
        }
    }
}
