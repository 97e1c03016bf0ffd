/*
 * Receives icon download results: each new bitmap is cached in the adapter under its key, and
 * completion posts message 7 so the status bar handler reloads logos and redraws on its own
 * thread.
 */
package com.lanvenex.statusbarbase.view;

import android.graphics.Bitmap;

import com.lanvenex.statusbarbase.server.icondownload.StatusbarUpdateCallback;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class IconUpdateCallback implements StatusbarUpdateCallback {
    final StatusBarView owner;


    IconUpdateCallback(StatusBarView owner) {
        this.owner=owner;

    }
    @Override
    public void setBitmap(String key, Bitmap bitmap) {
        StatusBarLog.i(StatusBarView.TAG, " set new Bitmap ,icon key:" + key);
        owner.adapter.cacheBitmap(key, bitmap);
    }

    @Override
    public void updateOk() {
        // 7: refresh the icons
        owner.handler.sendEmptyMessage(7);

    }
}
