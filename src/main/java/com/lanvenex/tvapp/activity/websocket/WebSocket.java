/*
 * Bridges a WebSocketClient to JavaScript in a WebView. Client callbacks reach ListenerAdapter,
 * which posts tasks onto the view's thread. Each task turns its event into a javascript: URL
 * through buildJavaScriptData and loads it into the page. Outgoing text goes through the static
 * sender. close() disconnects and clears webView, after which posted tasks and later callbacks
 * skip the page.
 */
package com.lanvenex.tvapp.activity.websocket;

import android.webkit.WebView;

import com.codebutler.android_websockets.WebSocketClient;
import com.lanvenex.utils.log.TVCommonLog;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

public class WebSocket implements Runnable {
    static String emptyData = "";
    static String openEvent = "onopen";
    static String messageEvent = "onmessage";
    static String closeEvent = "onclose";
    static String errorEvent = "onerror";
    /**
     * Static, so one queue and one thread serve every socket instance.
     */
    static Executor sender = Executors.newSingleThreadExecutor();
    WebView webView;
    WebSocketClient client;
    private String socketId;
    private URI uri;
    /**
     * Field initialisers run before the constructor body, so this adapter already exists when the
     * client below is built.
     */
    private WebSocketClient.Listener listener = new ListenerAdapter(this);

    protected WebSocket(WebView webView, URI uri, DraftVersion draftVersion, String id) {
        this.webView = webView;
        this.uri = uri;
        this.socketId = id;
        // Every connection sends this fixed Cookie header with its handshake.
        List<BasicNameValuePair> extraHeaders = Arrays.asList(
                new BasicNameValuePair("Cookie", "session=abcd")
        );
        client = new WebSocketClient(uri, this.listener, extraHeaders, id);
    }

    final String buildJavaScriptData(String event, String data) {
        // Escape backslashes, quotes and line breaks so the data stays inside the single-quoted JS string
        data = data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Example: event "onmessage", id "s1" and data it's give
        // javascript:WebSocket.onmessage({"_target":"s1","data":'it\'s'}). Only the data is
        // escaped, not the id.
        String script = "javascript:WebSocket." + event + "({\"_target\":\"" + this.socketId
                + "\",\"data\":'" + data + "'})";

        TVCommonLog.d("WebSocket", "buildJavaScriptData::_d: " + script);
        return script;
    }

    public void close() {
        TVCommonLog.d("WebSocket", "close.");
        if (this.client != null) {
            this.client.disconnect();
        }

        // With the view cleared, pending tasks and later callbacks no longer load anything into
        // the page.
        if (this.webView != null) {
            this.webView = null;
        }
    }

    public Thread connect() {
        TVCommonLog.i("WebSocket", "connect.");
        // Always returns null rather than a thread.
        this.client.connect();
        return null;
    }

    public String getId() {
        return this.socketId;
    }

    @Override
    public void run() {

    }

    /**
     * Sends run one after another on a single thread, so they reach the client in call order.
     */
    public void send(String text) {
        // The text is logged in full before it is queued.
        TVCommonLog.i("WebSocket", "send.text=" + text);
        sender.execute(new SendTask(this, text));
    }
}
