/*
 * Counts live activities so playback pauses when the count drops to zero and resumes when it rises
 * again. While isBlocked holds, addCount and releaseCount pass the change to AutoCloseManager and
 * the local count stays put. Both lock on the class, so the check, the player call and the flag
 * update act as one step.
 */
package com.lanvenex.music.helper;

import com.lanvenex.music.player.MusicPlayerHelper;
import com.lanvenex.tvapp.manager.AutoCloseManager;
import com.lanvenex.utils.log.TVCommonLog;

/**
 * 统计应用内Activity的数量：计数归零时暂停播放，重新增加时恢复播放；
 * 处于跳转状态时，计数交由TvApp管理。
 */
public class ActivityChangeHelper {

	private static boolean isResumed = false;
	private static int count = 0;

	private static boolean pauseFlag = false;
	private static boolean jumpFlag = false;

	/**
	 * While blocked this reports 1, so callers never see zero activities; the real count is then
	 * kept by AutoCloseManager.
	 */
	public static int getCount() {
		if (isBlocked()) {
			return 1;
		}
		return count;
	}

	public static void addCount() {
		synchronized (ActivityChangeHelper.class) {
			TVCommonLog.i("ActivityChangeHelper", "addCount count=" + count + ",pauseFlag=" + pauseFlag + ",isJump=" + jumpFlag);
			if (isBlocked()) {
				AutoCloseManager.getInstance().addCount();
			} else {
				// Resumes only when releaseCount itself paused playback, so a pause made elsewhere
				// is not undone; e.g. count 1, a release gives 0 and pauses, then an add resumes
				// and gives 1.
				if (count == 0 && pauseFlag) {
					MusicPlayerHelper.resumeForActivity();
					pauseFlag = false;
				}
				count++;
			}
		}
	}
	
	public static void setJump(boolean isJump){
		jumpFlag = isJump;
	}

	public static boolean isBlocked() {
		return isResumed || jumpFlag;
	}

	public static void releaseCount() {
		synchronized (ActivityChangeHelper.class) {
			TVCommonLog.i("ActivityChangeHelper", "releaseCount count=" + count + ",pauseFlag=" + pauseFlag + ",isJump=" + jumpFlag);
			if (isBlocked()) {
				AutoCloseManager.getInstance().releaseCount();
			} else {
				count--;
				if (count == 0) {
					pauseFlag = true;
					MusicPlayerHelper.pauseForActivity();
				}
			}
		}
	}
}
