/*
 * Handles the result of loading album art for one song. A failed load, or a null or recycled
 * bitmap, sends message 995 to the player's status handler. A usable bitmap for the song that is
 * still current is cropped and scaled into a new bitmap one third the size of playerMain. That
 * copy is blurred into albumBitmap, the source becomes roundBitmap, and loadPicTask is posted.
 * Play history is then saved and message 982 is scheduled, while a bitmap for a song that is no
 * longer current is recycled.
 */
package com.lanvenex.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import com.lanvenex.music.helper.BitmapCallback;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.BlurUtils;

class BitmapLoadCallback implements BitmapCallback {
    final KTMusicTvPlayer player;
    /**
     * The song this load was started for; each stage compares it with the player's current song to
     * drop results that are no longer wanted.
     */
    private long songId;

    public BitmapLoadCallback(KTMusicTvPlayer ktMusicTvPlayer , long songId) {
        player = ktMusicTvPlayer;
        this.songId = songId;
    }

    @Override
    public void onLoadFailed() {
        player.mStatusHandler.sendEmptyMessage(995);
        TVCommonLog.i("KTMusicTvPlayer", "loadBitmap is onError mSongId:" + songId);
    }

    @Override
    public void onLoadSucceeded(Bitmap bitmap, String url) {
        TimeLogger.logElapsed("recycleBitmap");
        player.queryMoreSongs(false);
        // Checked once without the lock and again inside it, because the current song can change
        // while waiting for playerMain.
        if (songId == player.getCurrentSongId() && !player.isFinishing()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                synchronized (player.playerMain) {
                    if (songId != player.getCurrentSongId() || player.isFinishing()) {
                        player.recycleBitmap(bitmap);
                        TVCommonLog.i("KTMusicTvPlayer", " BitmpaLoadListenerImp sync return");
                        return;
                    }
                    try {
                        TimeLogger.logElapsed("doBlurMaskJniArray");
                        // For a 1920x1080 playerMain and a 500x500 bitmap, float0 = 1920 / 1500 =
                        // 1.28 and the target is 640x360.
                        float float0 = (float) player.playerMain.getMeasuredWidth() / (float) (bitmap
                                .getWidth() * 3);
                        player.albumBitmap = Bitmap.createBitmap((int) ((double) player.playerMain
                                        .getMeasuredWidth() / 3.0D), (int) (player.playerMain.getMeasuredHeight() / 3.0D),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(player.albumBitmap);
                        canvas.scale(1.0F, 1.0F);
                        Paint paint = new Paint();
                        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                        // Source rows that match playerMain's aspect ratio, centered vertically.
                        // In that example blankHeigh = 1080 * 500 / 1920 = 281 and offsetY = (500
                        // - 281) / 2 = 109. The rows that fill the target start at row 109.
                        int blankHeigh = (int) ((float) player.playerMain.getMeasuredHeight()
                                * (float) bitmap.getWidth() / (float) player.playerMain.getMeasuredWidth());
                        int offsetY = 0;
                        if (bitmap.getHeight() > blankHeigh) {
                            offsetY = (bitmap.getHeight() - blankHeigh) / 2;
                        }
                        canvas.drawBitmap(bitmap, new Rect(0, offsetY, bitmap.getWidth(), blankHeigh + offsetY),
                                new RectF(0.0F, 0.0F, float0 * bitmap.getWidth(), float0 * blankHeigh), paint);
                        // Returning here exits the whole method, so play history is not saved and
                        // 982 is not scheduled.
                        if (songId != player.getCurrentSongId()) {
                            player.recycleBitmap(bitmap);
                            TVCommonLog.i("KTMusicTvPlayer", " BitmpaLoadListenerImp mSongId :" + songId);
                            return;
                        }
                        TimeLogger.logElapsed("doBlurMaskJniArray2");
                        BlurUtils.blur(player.albumBitmap, 150);
                        TimeLogger.logElapsed("doBlurMaskJniArray");
                        // Checked again because the blur is slow and the song can change during
                        // it.
                        if (songId != player.getCurrentSongId()) {
                            TVCommonLog.i("KTMusicTvPlayer", " BitmpaLoadListenerImp recycleBitmap and return");
                            player.recycleBitmap(bitmap);
                            return;
                        }
                        // On this path the source is not recycled; it passes to loadPicTask as
                        // roundBitmap.
                        player.roundBitmap = bitmap;
                        TVCommonLog.i("KTMusicTvPlayer", " BitmpaLoadListenerImp start loadPicThread");

                        player.handler.post(player.loadPicTask);
                    } catch (Exception e) {
                        TVCommonLog.e("KTMusicTvPlayer", " BitmpaLoadListenerImp e:" + e.getMessage());
                    }
                }
                player.savePlayHistory();
            } else {
                TVCommonLog.i("KTMusicTvPlayer", " BitmpaLoadListenerImp reset default poster");
                player.mStatusHandler.sendEmptyMessage(995);
            }

            // Any pending 982 is removed first, so only one stays queued. arg1 keeps only the low
            // 32 bits of songId.
            if (songId == player.getCurrentSongId()) {
                TVCommonLog.i("KTMusicTvPlayer", " BitmpaLoadListenerImp send to get next songInfo: " + songId);
                player.mStatusHandler.removeMessages(982);
                Message msg =
                        player.mStatusHandler.obtainMessage();
                msg.what = 982;
                msg.arg1 = (int) this.songId;
                player.mStatusHandler.sendMessageDelayed(msg, 3000L);

            }

            return;
        }

        // Reached when the song is no longer current or the player is finishing.
        player.recycleBitmap(bitmap);
        TimeLogger.logElapsed("recycleBitmap");
        TVCommonLog.i("KTMusicTvPlayer", " BitmpaLoadListenerImp return");
    }
}
