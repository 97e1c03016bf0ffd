package com.lanvenex.tvapp.activity.websocket;

import com.codebutler.android_websockets.WebSocketClient;

/**
 * Client callbacks arrive off the UI thread. Each one is posted to the WebView so that loadUrl
 * runs on the view's thread.
 */
class ListenerAdapter implements WebSocketClient.Listener {
    final WebSocket socket;

    ListenerAdapter(WebSocket webSocket) {
        this.socket = webSocket;
    }

    @Override
    public void onConnect() {
        // After close() the view is null and the event is dropped.
        if (this.socket.webView != null) {
            this.socket.webView.post(new OpenTask(this));
        }
    }

    @Override
    public void onDisconnect(int code, String reason) {
        if (this.socket.webView != null) {
            this.socket.webView.post(new CloseTask(this));
        }
    }
    @Override
    public void onError(Exception exception) {
        if (this.socket.webView != null) {
            this.socket.webView.post(new ErrorTask(this, exception));
        }
    }
    @Override
    public void onMessage(String data) {
        if (this.socket.webView != null) {
            this.socket.webView.post(new TextMessageTask(this, data));
        }
    }

    @Override
    public void onMessage(byte[] data) {
        if (this.socket.webView != null) {
            this.socket.webView.post(new BinaryMessageTask(this, data));
        }
    }
}
