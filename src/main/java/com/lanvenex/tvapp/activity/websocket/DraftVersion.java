/*
 * Lists the protocol draft versions a WebSocket can be constructed with.
 */
package com.lanvenex.tvapp.activity.websocket;

public enum DraftVersion {
    DRAFT75,
    DRAFT76,
    DRAFT17,
}
