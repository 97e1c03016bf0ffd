package com.lanvenex.tvapp.activity.websocket;

import android.webkit.WebView;

import com.lanvenex.utils.log.TVCommonLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The page's "WebSocketFactory" object: getInstance(url) opens a socket whose events reach the page in this
 * WebView; closeSocket() closes every socket it opened.
 */
public class WebSocketFactory {
    private final WebView webView;
    private final List<WebSocket> sockets = new ArrayList<WebSocket>();
    private int lastId = 0;

    public WebSocketFactory(WebView webView) {
        this.webView = webView;
    }

    /** A connecting socket; null when the url is not a URI. */
    public WebSocket getInstance(String url) {
        try {
            WebSocket socket;
            synchronized (sockets) {
                socket = new WebSocket(webView, new URI(url), DraftVersion.DRAFT17, "WEBSOCKET." + (++lastId));
                sockets.add(socket);
            }
            socket.connect();
            return socket;
        } catch (URISyntaxException e) {
            TVCommonLog.e("WebSocket", "getInstance: " + e.getMessage());
            return null;
        }
    }

    public void closeSocket() {
        synchronized (sockets) {
            for (WebSocket socket : sockets) {
                socket.close();
            }
            sockets.clear();
        }
    }
}
