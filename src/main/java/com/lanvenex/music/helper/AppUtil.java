/*
 * Android package and activity queries: reading a package's info, testing whether a given activity
 * class is on top of the most recent task, and checking whether any activity answers an intent
 * action.
 */
package com.lanvenex.music.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;

public class AppUtil {

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			pi = null;
		}
		return pi;
	}
	
	/**
     * 判断播放器页面是否位于栈顶
     *
     * @param context
     * @return 当返回true时，说明播放器页面位于栈顶
     */
    public static boolean isPlayerTop(Context context) {
        // 判断是否在前台
        return isTopActivity(context, "com.lanvenex.music.KTMusicTvPlayer");
    }
    
    public static boolean isTopActivity(Context context, String className)
    {
    	ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the most recent task and reads its top activity; expects the list to hold
		// at least one task.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		ComponentName topActivity = runningTaskInfos.get(0).topActivity;
		
		TVCommonLog.i("AppUtil", " current activity : " + topActivity.getClassName());
		// Substring match, so a class name that merely contains the given name, such as one ending
		// in MusicTVActivity for MusicTV, also counts as on top.
		return topActivity.getClassName().contains(className);
    }
    
    public static boolean isMusicTvTop(Context context) {
        // 判断是否在前台
        return isTopActivity(context, "com.lanvenex.music.MusicTV");
    
    }

	 public static boolean isActionHandled(Context context, String action){
     	
         Intent i = new Intent();
         i.setAction(action);
         List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i, 0);
         // True when at least one activity resolves an intent carrying only this action.
         return activities.size() > 0;
 	}
}
