/*
 * Singleton over the app's default SharedPreferences, giving string and int reads and writes plus
 * a check of whether the stored version code matches the installed one. The debug key and its
 * "0"/"1" values are static strings shared with the debug helpers.
 */
package com.lanvenex.music.helper;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.utils.log.TVCommonLog;

public class PrefsManager {

	private static String versionKey = "version_key";

	private static volatile PrefsManager instance = null;
	private static byte[] lock = new byte[0];

	public static String debugKey = "DEBUG";
	
	public static String falseValue = "0";
	public static String trueValue = "1";
	
	private SharedPreferences prefs;

	private PrefsManager() {
		initPrefs();
	}

	/**
	 * Double-checked locking on a private lock; the first call needs KTMusicApplication.mContext
	 * already set.
	 */
	public static PrefsManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new PrefsManager();
				}
			}
		}
		return instance;
	}
	
	private void initPrefs(){		
		prefs = PreferenceManager.getDefaultSharedPreferences(KTMusicApplication.mContext);
	}

	/* public methods */
	public int getIntPref(String key) {
		// -1 and "" are returned for a missing key, so a stored -1 or empty string cannot be told
		// apart from no value.
		return prefs.getInt(key, -1);
	}

	public String getStringPref(String key) {
		return prefs.getString(key, "");
	}

	public void saveVersionCode() {

		try {
            String versionCode = "" + KTMusicApplication.mContext.getPackageManager().getPackageInfo(KTMusicApplication.mContext.getPackageName(), 0).versionCode;
            putStringPref(versionKey, versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * False before saveVersionCode has ever run, since the stored empty string never equals a
	 * version number, and false again once an update changes versionCode; also false if the
	 * package lookup fails.
	 */
	public boolean isVersionCurrent(){
		
		boolean result = false;
		
		 try {
	            String lastVersionCode = getStringPref(versionKey);
	            PackageInfo packageInfo = KTMusicApplication.mContext.getPackageManager().getPackageInfo(KTMusicApplication.mContext.getPackageName(), 0);
	            //比较保存的版本与当前版本是否一致
	            result = lastVersionCode.equals("" + packageInfo.versionCode);  
	            
	            TVCommonLog.i("SharedPreferenceManager", "cur version name: "+ packageInfo.versionName+" version : " + packageInfo.versionCode  + ", last version :"+lastVersionCode );
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
		
		return result;
	}

	
	public boolean putIntPref(String key, int value) {
		// commit writes synchronously and returns whether the write succeeded.
		return prefs.edit().putInt(key, value).commit();
	}

	public boolean putStringPref(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}
}
