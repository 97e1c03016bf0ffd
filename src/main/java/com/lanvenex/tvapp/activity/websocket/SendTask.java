/*
 * Runs on the shared sender thread and writes one text frame to the client.
 */
package com.lanvenex.tvapp.activity.websocket;

class SendTask implements Runnable {
    final WebSocket socket;
    final String message;

    SendTask(WebSocket webSocket, String message) {
        this.socket = webSocket;
        this.message = message;
    }

    @Override
    public void run() {
        // A message sent before connecting or after a disconnect is dropped without notice.
        if (this.socket.client.isConnected()) {
            this.socket.client.send(this.message);
        }
    }
}
