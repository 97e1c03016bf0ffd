/*
 * Static helpers that drive the shared QQMusicServiceUtils.sService: play, pause, resume, stop,
 * and status queries, each catching service exceptions and turning them into log lines or default
 * return values. Two static fields coordinate an activity-level pause. pauseForActivity sets
 * activityPaused only when music was playing. playSong, while that flag is set, just records the
 * requested song id. resumeForActivity later plays that recorded song or resumes the earlier one.
 * pauseWhenIdle starts this pause only when ActivityChangeHelper's count is zero or less.
 */
package com.lanvenex.music.player;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.lanvenex.music.helper.ActivityChangeHelper;

/**
 * @Description: (QQ音乐播放相关)
 */
public class MusicPlayerHelper {
	/**
	 * Song id requested while activityPaused was set, played later by resumeForActivity; -1 means
	 * nothing is pending.
	 */
	private static long pausedSongId = -1;
	/**
	 * Set only by pauseForActivity when something was playing, so resumeForActivity resumes only
	 * playback this helper stopped; cleared by resumeForActivity or resetActivityPause.
	 */
	private static boolean activityPaused = false;
	private static String TAG = "MusicServiceUtil";

	// ----------------------------------------------------------------------
	public static long getCurrentSongId() {
		long songId = -1;
		if (isServiceEnabled()) {
			try {
				SongInfo info = QQMusicServiceUtils.sService.getCurrent();
				// A service with no current song yields -1, and any exception falls through to the
				// same -1 default.
				return info == null ? -1 : info.getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return songId;
	}

	// ----------------------------------------------------------------------
	public static boolean pauseMusic() {
		// Pause is sent only when isPlaying reports true, so true means pause() was issued without
		// an exception.
		if (isPlaying()) {

			try {
				QQMusicServiceUtils.sService.pause();
				return true;
			} catch (Exception e1) {
				TVCommonLog.e(TAG, "pauseMusic e : " + e1.getMessage());
			}
		}

		return false;
	}

	public static void playSong(long songId) {
		TVCommonLog.i(TAG, "playMusic songId=" + songId + ",mSongId="
				+ pausedSongId);
		// During an activity pause the request is only remembered; the else branch clears any
		// pending id so an older deferred song is not replayed later.
		if (MusicPlayerHelper.activityPaused) {
			MusicPlayerHelper.pausedSongId = songId;
		} else {
			MusicPlayerHelper.pausedSongId = -1;
			try {
				QQMusicServiceUtils.playSong(songId);
			} catch (Exception e) {
				e.printStackTrace();
				TVCommonLog.e(TAG, " doPlayByIndex error songId:" + songId);
			}
		}
	}

	public static void pauseForActivity() {
		TVCommonLog.i(TAG, "pauseMusicActivity isActivityPause="
				+ activityPaused);
		// Checked before pauseMusic runs, since that call changes the playing state this test
		// reads.
		if (MusicPlayerHelper.isPlaying()) {
			MusicPlayerHelper.activityPaused = true;
		}
		MusicPlayerHelper.pauseMusic();
	}

	public static long getDuration() {
		long duration = 0;
		// Any exception leaves the result at 0.
		try {
			duration = QQMusicServiceUtils.sService.getDuration();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}

	/**
	 * 计数不大于0时暂停播放
	 */
	public static void pauseWhenIdle() {
		if (ActivityChangeHelper.getCount() <= 0) {
			MusicPlayerHelper.pauseForActivity();
		}
	}

	/**
	 * 恢复用户之前的音乐播放
	 */
	public static boolean resumeMusic() {
		boolean playResumed = false;
		if (isServiceEnabled()) {
			try {
				TVCommonLog.e(TAG, "resumeMusic");
				// State 1 continues the existing position through resume(); every other state
				// calls play().
				int playState = QQMusicServiceUtils.sService.getPlayState();

				if (playState == 1) {
					QQMusicServiceUtils.sService.resume();
				} else {
					QQMusicServiceUtils.sService.play();
				}
				// True only means the service calls returned without an exception, not that audio
				// started.
				playResumed = true;
			} catch (Exception e) {
				TVCommonLog.e(TAG, "resumeMusic e : " + e.getMessage());
			}
		}
		return playResumed;
	}

	/**
	 * 停止音乐播放
	 */
	public static void stopService() {
		if (isServiceEnabled()) {
			try {
				QQMusicServiceUtils.sService.stop();
			} catch (Exception e1) {
				TVCommonLog.e(TAG, "stopService e : " + e1.getMessage());
			}

		}
	}

	public static void resumeForActivity() {
		TVCommonLog.i(TAG, "resumeMusiceActivity isActivityPause="
				+ activityPaused + ",mSongId=" + pausedSongId);
		// The flag is cleared before playSong runs so that playSong plays at once instead of
		// deferring again; a pending song takes priority over resuming the old one.
		if (MusicPlayerHelper.activityPaused) {
			MusicPlayerHelper.activityPaused = false;
			if (MusicPlayerHelper.pausedSongId != -1) {
				MusicPlayerHelper.playSong(MusicPlayerHelper.pausedSongId);
				pausedSongId = -1;
			} else {
				MusicPlayerHelper.resumeMusic();
			}
		} else if (MusicPlayerHelper.pausedSongId != -1) {
			MusicPlayerHelper.playSong(MusicPlayerHelper.pausedSongId);
			pausedSongId = -1;
		}

	}

	// 服务为空或播放列表为空时不可用，出现异常时仍视为可用
	public static boolean isServiceEnabled() {
		try {
			if (QQMusicServiceUtils.sService == null) {
				return false;
			}
			if (QQMusicServiceUtils.sService.getList() == null
					|| QQMusicServiceUtils.sService.getList().length == 0) {
				TVCommonLog.e(TAG,
						"isQQMusicSerivceEnable .sService.getList() is null");
				return false;
			}
		} catch (Exception e) {
			TVCommonLog.e(TAG, "isQQMusicSerivceEnable e : " + e.getMessage());
		}

		return true;
	}

	public static void resetActivityPause() {
		TVCommonLog.i(TAG, "resetActivityPause");
		// Clears only the flag; a deferred pausedSongId is kept and is still played by the next
		// resumeForActivity.
		activityPaused = false;
	}

	public static boolean isPlaying() {
		boolean isPlay = false;
		// False when the service is disabled or the query throws.
		if (isServiceEnabled()) {
			try {
				isPlay = QQMusicServiceUtils.sService.isPlaying();
			} catch (Exception e1) {
				TVCommonLog.e(TAG, "e : " + e1.getMessage());
			}
		}

		return isPlay;
	}
}
