package com.lanvenex.statusbarbase.server.control;

import android.content.Context;

/**
 * Control contract for the status bar. init creates what the other calls work on, and release
 * frees it.
 */
public interface StatusBarControlInf {
	/**
	 * 初始化
	 */
	void init(Context context);
	
	void release();

	/**
	 * 设置配置项
	 */
	void setConfig(String productId, String channelId, String domain, String version, String areaId);

	/**
	 * 显示状态栏
	 * @param pkgname 显示包名
	 * @param param 定制参数
	 */
	void showStatusBar(String pkgname, String param);

	/**
	 * 隐藏状态栏
	 * @param pkgname 隐藏包名
	 */
	void hideStatusBar(String pkgname, String param);

	/**
	 * 显示交互层背景
	 * @param pkgname 包名
	 * @param timeout 超时时间
	 */
	void showLoading(String pkgname, int timeout);

	/**
	 * 隐藏交互层背景
	 * @param pkgname 包名
	 */
	void hideLoading(String pkgname);


	/**
	 * 选择状态栏功能选项
	 * @param pkgname 包名
	 * @param param 功能项
	 */
	boolean focusStatusBar(String pkgname, String param);
	
	/**
	 * 改变状态栏悬浮窗参数
	 * @param pkgname 包名
	 * @param param 功能项
	 */
	void showStatusParams(String pkgname,String param);
}
