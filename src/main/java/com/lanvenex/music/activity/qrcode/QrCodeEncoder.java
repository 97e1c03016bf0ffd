/*
 * Turns a string into a black-and-white QR bitmap with zxing. createQrCode encodes the string with
 * a UTF-8 hint at the requested size, then passes the matrix to addQuietZone. Because of that
 * step, the final bitmap measures the code's bounding box plus twice the margin, not the width and
 * height that were asked for. The method returns null when content is null or encoding throws
 * WriterException.
 */
package com.lanvenex.music.activity.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeEncoder {

    /**
     * 通过字符串生成二维码图片，二维码由zxing生成
     */
    public static Bitmap createQrCode(int width, int height, int margin, String content) {
        Bitmap bitmap = null;
        if (content != null) {
            try {
                Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                bitMatrix  = addQuietZone(bitMatrix,margin);
                int rawWidth = bitMatrix.getWidth();
                int rawHeight = bitMatrix.getHeight();
                // Each matrix cell becomes one ARGB pixel stored row by row at index y * rawWidth
                // + x, so set cells are black and the rest white.
                int[] rawData = new int[rawWidth * rawHeight];
                for (int y = 0; y < rawHeight; y++) {
                    for (int x = 0; x < rawWidth; x++) {
                        if (bitMatrix.get(x, y)) {
                            rawData[y * rawWidth + x] = Color.BLACK;
                        } else {
                            rawData[y * rawWidth + x] = Color.WHITE;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(rawWidth, rawHeight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(rawData, 0, rawWidth, 0, 0, rawWidth, rawHeight);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    // 裁去原有留白，按指定宽度重新留白
    private static BitMatrix addQuietZone(BitMatrix matrix, int quietSize) {
        // Example: an enclosing rectangle of left 10, top 10, width 460, height 460 with quietSize
        // 20 gives a 500x500 matrix, and source cell (10,10) lands at (20,20).
        int qrsize = 2 * quietSize;
        int[] rec = matrix.getEnclosingRectangle();
        int outsize_x = rec[2] + qrsize;
        int outsize_y = rec[3] + qrsize;
        BitMatrix newfield = new BitMatrix(outsize_x, outsize_y);
        // The loops below write only the interior, so the cleared border of quietSize cells on
        // each side stays white.
        newfield.clear();
        for(int x = quietSize; x < outsize_x-quietSize; x++) {
            for (int y = quietSize; y < outsize_y-quietSize; y++) {
                if(matrix.get(x-quietSize + rec[0], y-quietSize + rec[1])) {
                    newfield.set(x, y);
                }
            }
        }
        return newfield;
    }
}
