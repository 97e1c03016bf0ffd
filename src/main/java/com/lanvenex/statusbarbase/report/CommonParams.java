/*
 * Builds the java.util.Properties payloads that ReportManager passes to the report interface. Raw
 * inputs are turned into short report values: getIconBtnValue turns a status-bar item key into a
 * numeric code string, and getPr turns a package name into a short uppercase label. Both match
 * without regard to case and fall back to an empty string. Each public method returns a fresh
 * Properties object, so a caller can add to one report's map without touching another.
 */
package com.lanvenex.statusbarbase.report;

import android.text.TextUtils;

import com.lanvenex.statusbarbase.item.ItemType;

import java.util.Properties;

public class CommonParams {
	private final static String PKGNAME_VIDEO = "com.lanvenex.video";//视频
	private final static String PKGNAME_MUSIC = "com.lanvenex.music";//音乐
	private final static String PKGNAME_PHOTO = "com.lanvenex.photo";//相册
	private final static String PKGNAME_GAME = "com.lanvenex.game";//游戏
	private final static String PKGNAME_APP = "com.lanvenex.app";//应用
	private final static String PKGNAME_LAUNCHER = "com.lanvenex.launcher";//桌面
	private final static String PKGNAME_SETTING = "com.lanvenex.kksetting";//设置
	private final static String PKGNAME_MEDIACENTER = "com.lanvenex.tvmediacenter";//多媒体中心
	private final static String PKGNAME_MSGCENTER = "com.lanvenex.message.center";//消息中心
	private final static String PKGNAME_AUTOUPGRADE = "com.lanvenex.autoupgrade";//升级apk

	/**
	 * Returns an empty Properties, so events that carry no extra fields still hand a non-null map
	 * to the report interface.
	 */
	public static Properties getCommonProps() {
		Properties p = new Properties();
		return p;
	}

	/**
	 * Copies each KV into the map in argument order, so a later duplicate key replaces an earlier
	 * one; with no KVs the result is empty.
	 */
	public static Properties getCustomProps(long usefultime, KV... kvs) {
		Properties p = new Properties();
		for (KV kv : kvs) {
			String value = kv.getValue();
			// Properties is a Hashtable and throws NullPointerException on a null value, so a null
			// value is stored as an empty string instead; a null key would still throw.
			p.put(kv.getKey(), null != value ? value : "");
		}
		return p;
	}

	/**
	 * Maps a status-bar item key to its report code as a string, ignoring case, e.g. the WIFI key
	 * gives "7"; a null, empty or unmatched key gives "".
	 */
	private static String getIconBtnValue(String btnType) {
		String btnValue = "";
		if (TextUtils.isEmpty(btnType)) {
			return btnValue;
		}
		if (btnType.equalsIgnoreCase(ItemType.SEARCH.key)) {
			btnValue = "" + 1;
		} else if (btnType.equalsIgnoreCase(ItemType.MSGSHOW.key)) {
			btnValue = "" + 3;
		} else if (btnType.equalsIgnoreCase(ItemType.MESSAGE.key)) {
			btnValue = "" + 4;
		} else if (btnType.equalsIgnoreCase(ItemType.BLUETOOTH.key)) {
			btnValue = "" + 5;
		} else if (btnType.equalsIgnoreCase(ItemType.DISK.key)) {
			btnValue = "" + 6;
		} else if (btnType.equalsIgnoreCase(ItemType.WIFI.key)) {
			btnValue = "" + 7;
		} else if (btnType.equalsIgnoreCase(ItemType.WEATHER.key)) {
			btnValue = "" + 8;
		}
		return btnValue;
	}

	/**
	 * Both fields are always present, possibly as "", because neither mapper ever returns null.
	 */
	public static Properties getIconProps(String btnType, String pkgName) {
		Properties p = new Properties();
		p.put(ExParamKeys.icon.ICON_BTN, getIconBtnValue(btnType));
		p.put(ExParamKeys.icon.ICON_PR, getPr(pkgName));
		return p;
	}

	/**
	 * num is stored as a boxed Integer, not as a String.
	 */
	public static Properties getMsgIconProps(String pkgName, int num) {
		Properties p = new Properties();
		p.put(ExParamKeys.icon.ICON_PR, getPr(pkgName));
		p.put(ExParamKeys.icon.MSG_COUNT, num);
		return p;
	}

	/**
	 * scope and msgid must be non-null because Properties rejects null values; type is stored as a
	 * boxed Integer.
	 */
	public static Properties getMsgShowProps(String pkgName, String scope, int type, String msgid) {
		Properties p = new Properties();
		p.put(ExParamKeys.icon.ICON_PR, getPr(pkgName));
		p.put(ExParamKeys.icon.MSG_SCOPE, scope);
		p.put(ExParamKeys.icon.MSG_TYPE, type);
		p.put(ExParamKeys.icon.MSG_ID, msgid);
		return p;
	}

	/**
	 * Maps a package name to a short uppercase label, ignoring case, so "COM.LANVENEX.MUSIC" gives
	 * "MUSIC"; a null, empty or unmatched name gives "".
	 */
	private static String getPr(String pkgName) {
		String prname = "";
		if (TextUtils.isEmpty(pkgName)) {
			return prname;
		}
		if (pkgName.equalsIgnoreCase(PKGNAME_VIDEO)) {
			prname = "VIDEO";
		} else if (pkgName.equalsIgnoreCase(PKGNAME_MUSIC)) {
			prname = "MUSIC";
		} else if (pkgName.equalsIgnoreCase(PKGNAME_PHOTO)) {
			prname = "PHOTO";
		} else if (pkgName.equalsIgnoreCase(PKGNAME_GAME)) {
			prname = "GAME";
		} else if (pkgName.equalsIgnoreCase(PKGNAME_APP)) {
			prname = "APP";
		} else if (pkgName.equalsIgnoreCase(PKGNAME_LAUNCHER)) {
			prname = "LAUNCHER";
		} else if (pkgName.equalsIgnoreCase(PKGNAME_SETTING)) {
			prname = "SETTING";
		} else if (pkgName.equalsIgnoreCase(PKGNAME_MEDIACENTER)) {
			prname = "MEDIACENTER";
		}
		return prname;
	}
}
