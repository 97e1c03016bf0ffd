/*
 * Shows the QR bitmap built on a background thread in the activity and hides the progress bar.
 * Only messages whose what is 1 are handled, and all others are ignored.
 */
package com.lanvenex.music.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class FeedBackMoreHandler extends Handler {
    final FeedBackMoreActivity activity;

    FeedBackMoreHandler(FeedBackMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // QrCodeEncoder returns null when encoding fails, and a null bitmap here clears
                // the image.
                Bitmap bitmap = (Bitmap) msg.obj;
                activity.qrImage.setImageBitmap(bitmap);
                activity.progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
