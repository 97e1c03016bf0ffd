/*
 * Renders the feedback share URL as a QR code off the UI thread and posts the bitmap to the
 * activity's handler with what 1, where FeedBackMoreHandler displays it.
 */
package com.lanvenex.music.activity;

import android.graphics.Bitmap;

import com.lanvenex.music.activity.qrcode.FeedBackUrlBuilder;
import com.lanvenex.music.activity.qrcode.QrCodeEncoder;
import com.lanvenex.music1.R;

class QrCodeThread extends Thread {
    final FeedBackMoreActivity activity;

    QrCodeThread(FeedBackMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Pixel dimensions are rounded by adding 0.5 before truncating, e.g. 479.6 becomes 480.
        // span_480 sets both sides and qrcode_margin sets the quiet zone.
        Bitmap shareBitmap = QrCodeEncoder.createQrCode((int) (activity.getResources().getDimension(R.dimen.span_480) + 0.5f),
                (int) (activity.getResources().getDimension(R.dimen.span_480) + 0.5f),
                (int) (activity.getResources().getDimension(R.dimen.qrcode_margin) + 0.5f),
                FeedBackUrlBuilder.buildShareUrl());
        activity.handler.sendMessage(activity.handler.obtainMessage(1, shareBitmap));
    }
}
