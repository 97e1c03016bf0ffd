/*
 * Builds and caches the item-list parameter strings that choose which icons a status bar shows on
 * each screen. Each getter adds its items to a StatusbarParamCreator, stores the result in its own
 * static field on the first call, and returns that cached string afterwards. The cache test is
 * TextUtils.isEmpty, so an empty result from toParamString is rebuilt on every call. The item
 * names come from SuportIcons.
 */
package com.lanvenex.statusbarbase.server.control;

import android.text.TextUtils;

public class StatusbarParamUtils {
	/**
	 * One cache slot per getter, null until that getter first runs; no two getters share a slot,
	 * so editing one list changes only that getter's result.
	 */
	private static String launcherCommonParam;
	private static String mainCommonParam;
	private static String mainSimpleParam;
	private static String mainSimpleSearchParam;
	private static String musicCommonParam;
	private static String videoSimpleParam;
	private static String videoSearchSimpleParam;
	private static String videoCommonParam;
	private static String musicSimpleParam;
	private static String musicSearchSimpleParam;
	private static String photoCommonParam;
	private static String appCommonParam;
	private static String gameCommonParam;
	private static String simpleCommonParam;
	
	/**
	 * This is the only list with WEATHER, WIFI, DISK and BLUETOOTH, nine items in all.
	 */
	public static String getLauncherParam(){
		if(TextUtils.isEmpty(launcherCommonParam)){
			// A new creator for each build keeps items from one list out of another.
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.WEATHER);
			creator.addItem(SuportIcons.WIFI);
			creator.addItem(SuportIcons.DISK);
			creator.addItem(SuportIcons.MESSAGE);
			creator.addItem(SuportIcons.BLUETOOTH);
			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);
			
			// Once stored, later calls return this same String without rebuilding it.
			launcherCommonParam = creator.toParamString();
		}
		return launcherCommonParam;
	}
	
	/**
	 * LOGO, TIME, MESSAGE, LOADING and MESSAGE_BROADCAST, the same items in the same order as
	 * getAppParam and getGameParam.
	 */
	public static String getMainCommonParam(){
		if(TextUtils.isEmpty(mainCommonParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);

			creator.addItem(SuportIcons.MESSAGE);
			
			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);

			mainCommonParam = creator.toParamString();
		}
		return mainCommonParam;
	}
	
	/**
	 * Like getMainCommonParam without MESSAGE.
	 */
	public static String getMainSimpleParam(){
		if(TextUtils.isEmpty(mainSimpleParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);

			
			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);
			
			mainSimpleParam = creator.toParamString();	
		}
		return mainSimpleParam;
	}
	
	/**
	 * Like getMainSimpleParam with SEARCH added between LOADING and MESSAGE_BROADCAST.
	 */
	public static String getMainSimpleSearchParam(){
		if(TextUtils.isEmpty(mainSimpleSearchParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);

			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.SEARCH);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);
			
			mainSimpleSearchParam = creator.toParamString();	
		}
		return mainSimpleSearchParam;
	}
	
	/**
	 * Same items in the same order as getVideoMainParam and getPhotoParam: LOGO, TIME, MESSAGE,
	 * SEARCH, LOADING, MESSAGE_BROADCAST.
	 */
	public static String getMusicParam(){
		if(TextUtils.isEmpty(musicCommonParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.MESSAGE);
			creator.addItem(SuportIcons.SEARCH);
			
			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);
			
			musicCommonParam = creator.toParamString();

		}
		return musicCommonParam;
	}
	
	/**
	 * Same three items as getVideoSearchSimpleParam, but with SEARCH before LOADING instead of
	 * after it.
	 */
	public static String getMusicSearchSimpleParam(){
		if(TextUtils.isEmpty(musicSearchSimpleParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.SEARCH);
			creator.addItem(SuportIcons.LOADING);
			
			musicSearchSimpleParam = creator.toParamString();
		}
		return musicSearchSimpleParam;
	}
	
	/**
	 * TIME and LOADING only, the same as getVideoSimpleParam and getSimpleCommonParam.
	 */
	public static String getMusicSimpleParam(){
		if(TextUtils.isEmpty(musicSimpleParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.LOADING);
			
			
			musicSimpleParam = creator.toParamString();
		}
		return musicSimpleParam;
	}

	
	/**
	 * This list matches getMusicParam, but each keeps its own cache, so editing one does not
	 * change the other.
	 */
	public static String getVideoMainParam(){
		if(TextUtils.isEmpty(videoCommonParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);

			creator.addItem(SuportIcons.MESSAGE);
			creator.addItem(SuportIcons.SEARCH);
			
			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);
			
			videoCommonParam = creator.toParamString();
		}
		return videoCommonParam;
	}
	
	public static String getVideoSearchSimpleParam(){
		if(TextUtils.isEmpty(videoSearchSimpleParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.SEARCH);
			
			videoSearchSimpleParam = creator.toParamString();
		}
		return videoSearchSimpleParam;
	}
	
	public static String getVideoSimpleParam(){
		if(TextUtils.isEmpty(videoSimpleParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.LOADING);
			
			videoSimpleParam = creator.toParamString();
		}
		return videoSimpleParam;
	}
	
	public static String getPhotoParam(){
		if(TextUtils.isEmpty(photoCommonParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.MESSAGE);
			creator.addItem(SuportIcons.SEARCH);
			
			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);
			
			photoCommonParam = creator.toParamString();
		}
		return photoCommonParam;
	}
	
	public static String getAppParam(){
		if(TextUtils.isEmpty(appCommonParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.MESSAGE);


			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);
			
			appCommonParam = creator.toParamString();	
		}
		return appCommonParam;
	}
	
	public static String getGameParam(){
		if(TextUtils.isEmpty(gameCommonParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.LOGO);
			creator.addItem(SuportIcons.TIME);
			creator.addItem(SuportIcons.MESSAGE);


			creator.addItem(SuportIcons.LOADING);
			creator.addItem(SuportIcons.MESSAGE_BROADCAST);
			
			gameCommonParam = creator.toParamString();	
		}
		return gameCommonParam;
	}
	
	public static String getSimpleCommonParam(){
		if(TextUtils.isEmpty(simpleCommonParam)){
			StatusbarParamCreator creator = new StatusbarParamCreator();
			creator.addItem(SuportIcons.TIME);

			creator.addItem(SuportIcons.LOADING);
			
			simpleCommonParam = creator.toParamString();
		}
		return simpleCommonParam;
	}
}
