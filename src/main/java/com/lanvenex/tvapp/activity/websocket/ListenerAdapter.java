package com.lanvenex.tvapp.activity.websocket;

import android.webkit.WebView;

import com.codebutler.android_websockets.WebSocketClient;

/**
 * Client callbacks arrive off the UI thread. Each one is posted to the WebView so that loadUrl
 * runs on the view's thread; the view is read once, as close() may clear it meanwhile.
 */
class ListenerAdapter implements WebSocketClient.Listener {
    final WebSocket socket;

    ListenerAdapter(WebSocket webSocket) {
        this.socket = webSocket;
    }

    @Override
    public void onConnect() {
        // After close() the view is null and the event is dropped.
        WebView view = this.socket.webView;
        if (view != null) {
            view.post(new OpenTask(this));
        }
    }

    @Override
    public void onDisconnect(int code, String reason) {
        WebView view = this.socket.webView;
        if (view != null) {
            view.post(new CloseTask(this));
        }
    }
    @Override
    public void onError(Exception exception) {
        WebView view = this.socket.webView;
        if (view != null) {
            view.post(new ErrorTask(this, exception));
        }
    }
    @Override
    public void onMessage(String data) {
        WebView view = this.socket.webView;
        if (view != null) {
            view.post(new TextMessageTask(this, data));
        }
    }

    @Override
    public void onMessage(byte[] data) {
        WebView view = this.socket.webView;
        if (view != null) {
            view.post(new BinaryMessageTask(this, data));
        }
    }
}
