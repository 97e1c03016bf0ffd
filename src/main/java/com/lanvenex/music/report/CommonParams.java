/*
 * Builds the Properties payloads for stat events from a fixed set of ten common fields read from
 * AppInfo plus caller-supplied Param pairs. buildParams puts the caller's pairs first and then
 * putAll of the common set, so a caller key matching a common key, such as guid, is overwritten.
 * putParams adds or replaces keys in an existing set.
 */
package com.lanvenex.music.report;

import com.lanvenex.music.helper.AppInfo;

import java.util.Properties;

public class CommonParams {
	
	/**
	 * 获取默认的参数列表
	 */
	public static Properties buildCommonParams() {
		// A fresh Properties on each call, so callers may add to it freely.
		Properties commonParams = new Properties();
		commonParams.put("guid", AppInfo.getInstance().getGuid());
		commonParams.put("openid", AppInfo.getInstance().getChannel());
		commonParams.put("openid_type", AppInfo.getInstance().getExtraInfo());
		commonParams.put("qua", AppInfo.getInstance().getQua());
		commonParams.put("apk_name", AppInfo.getInstance().getPackageName());
		commonParams.put("page_step", AppInfo.getInstance().getPageChangeCount());
		commonParams.put("page_id", AppInfo.getInstance().getCurrentPage());
		commonParams.put("ref_page_id", AppInfo.getInstance().getPreviousPage());
		commonParams.put("pull_from", AppInfo.getInstance().getPullFrom());
		commonParams.put("access_token", AppInfo.getInstance().getOttId());
		
		return commonParams;
	}
	
	public static Properties buildParams(Param... params) {
		Properties p = new Properties();
		for(Param param : params) {
			// Properties is a Hashtable and rejects null values, so a null value is stored as "".
			p.put(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
		Properties common = buildCommonParams();
		p.putAll(common);
		return p;
	}
	
	public static void putParams(Properties p, Param... params) {
		for(Param param : params) {
			p.put(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
	}
}
