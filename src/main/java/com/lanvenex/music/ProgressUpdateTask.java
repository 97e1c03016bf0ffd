/*
 * Timer task that pushes the audio service's position and duration to the control bar and lyric
 * view, then posts message 998 after 22 ms. player.isDestroyed serves as an in-progress flag: it
 * is set on entry and cleared on every exit path. As a result, a run that overlaps another run, or
 * any run during seeking, does nothing.
 */
package com.lanvenex.music;

import android.os.Message;

import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;

import com.lanvenex.music.player.MusicPlayerHelper;

import java.util.TimerTask;

class ProgressUpdateTask extends TimerTask {
	final KTMusicTvPlayer player;

	ProgressUpdateTask(KTMusicTvPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (!player.controlBar.isSeeking() && !player.isDestroyed) {
			player.isDestroyed = true;

			boolean isPlaying = MusicPlayerHelper.isPlaying();

			if (isPlaying || player.controlBar.getProgress() == 0) {// 如果当前没有在播放，需要重置时间的话，再刷新
				long position = 0;
				long duration = 0;

				try {
					// Nothing is drawn while the service is playing a different song from the
					// player's current one.
					if (player.getCurrentSongId() != QQMusicServiceUtils.sService.getCurrent()
							.getId()) {
						player.isDestroyed = false;
						return;
					}
					position = QQMusicServiceUtils.sService.getCurrTime();
					duration = QQMusicServiceUtils.sService.getDuration();

					// Negative durations become 0, and the position is capped at the duration. For
					// example, position 185000 with duration 180000 shows 180000.
					duration = duration >= 0 ? duration : 0;

					if (position > duration) {
						position = duration;
					}

					if (player.isStopped) {
						player.isDestroyed = false;
						return;
					}

					player.controlBar.setPlaybackPosition(position, duration, false);
					player.lyricView.updateLyricPosition((int) position);

					Message message = player.mStatusHandler
							.obtainMessage(998);
					player.mStatusHandler.removeMessages(998);

					if (isPlaying) {
						message.arg1 = 1;
					}

					int delay = 22;

					player.mStatusHandler.sendMessageDelayed(message, delay);
				} catch (Exception e) {
				}
			}

			player.isDestroyed = false;
		}
	}
}
