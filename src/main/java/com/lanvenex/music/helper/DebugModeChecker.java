/*
 * Resolves the debug flag, preferring the value cached in PrefsManager and otherwise reading it
 * from config.ini in the assets.
 */
package com.lanvenex.music.helper;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class DebugModeChecker {

	/**
	 * @return 调试状态
	 */
	public static boolean isDebugFromConfig(Context context) {
		String mCachedStatus = PrefsManager.getInstance().getStringPref(PrefsManager.debugKey);
		boolean isDebug = false;
		// 如果没有配置是否是调试状态,读取配置文件
		if ("".equals(mCachedStatus)) {
			Properties properties = new Properties();
			// read the debug status from the config file
			try (InputStream ins = context.getAssets().open("config.ini")) {
				properties.load(ins);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// If the asset is missing or unreadable the properties stay empty, so
			// PrefsManager.falseValue is used; whatever is chosen is stored, so later calls skip
			// the file.
			String status = properties.getProperty(PrefsManager.debugKey, PrefsManager.falseValue);

			PrefsManager.getInstance().putStringPref(PrefsManager.debugKey, status);
			isDebug = status.equals(PrefsManager.trueValue);
		} else {// 已配置过，直接返回配置结果
			isDebug = PrefsManager.trueValue.equals(mCachedStatus);
		}
		return isDebug;
	}
}
