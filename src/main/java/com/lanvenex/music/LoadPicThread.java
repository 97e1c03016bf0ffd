/*
 * Applies the current album art to the player screen. The album bitmap, drawn beneath the bg_layer
 * drawable, becomes the main background, and the round bitmap becomes the cover image. Nothing
 * happens once the player is finishing, and any exception is only logged.
 */
package com.lanvenex.music;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

class LoadPicThread extends Thread {
	final KTMusicTvPlayer player;

	LoadPicThread(KTMusicTvPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		try {
			if (!player.isFinishing()) {
				TimeLogger.logElapsed("LoadPicThread");
				Drawable[] drawable = new Drawable[2];
				drawable[0] = new BitmapDrawable(player.albumBitmap);
				drawable[1] = player.getResources().getDrawable(R.drawable.bg_layer);
				LayerDrawable layerdrawable = new LayerDrawable(drawable);
				player.playerMain.setBackgroundDrawable(layerdrawable);
				player.albumPic.setImageBitmap(player.roundBitmap);
				TimeLogger.logElapsed("LoadPicThread");
			}
		} catch (Exception e) {
			TVCommonLog.e("KTMusicTvPlayer", " LoadPicThread error e : " + e.getMessage());
		}
	}
}
