/*
 * Sends status-bar usage events to a single report sink that the host registers through
 * addMtaReportImpl. Each public report method pairs a fixed event id with a Properties map built
 * by CommonParams, and hands both to doReportAction. The sink is kept in a static field shared by
 * the whole process, so it must be registered before any event is sent. Until then every event is
 * logged as an error and dropped.
 */
package com.lanvenex.statusbarbase.report;

import android.content.Context;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;

import java.util.Properties;

public class ReportManager {
	private static final String TAG = "ReportHelper";
	/**
	 * Process-wide sink; while it is null, events are dropped.
	 */
	private static MtaReportInf mtaReport = null;

	public interface MtaReportInf {
		void trackCustomKVEvent(Context context, String eventId, Properties p);
	}

	// 通过接口直接上报MTA
	public static void addMtaReportImpl(MtaReportInf impl) {
		// Replaces any earlier sink; passing null turns reporting off again.
		mtaReport = impl;
	}


	/**
	 * Single exit point for every event, so the missing-sink case is handled once here rather than
	 * in each report method.
	 */
	private static void doReportAction(Context context, String eventId, Properties props) {
		if (mtaReport == null) {
			StatusBarLog.e(TAG, "没有调用 ReportHelper.addMtaReportImpl 方法初始化MTA上报接口 ,上报失败");
		} else {
			mtaReport.trackCustomKVEvent(context, eventId, props);
		}
	}

	/**
	 * pr is the package name and btn the item key; getIconProps takes them in the reverse order,
	 * btn first.
	 */
	public static void reportIconClick(Context context, String pr, String btn) {
    	doReportAction(context,"statusbar_btn_click", CommonParams.getIconProps(btn, pr));
	}
	//启动app时上报
	public static void reportAppStartAction(Context context, long endTime) {
    	doReportAction(context,"app_launcher_action_start", CommonParams.getCommonProps());
    }
    //冷启动
    public static void reportAppColdStartAction (Context context, long endTime) {
    	doReportAction(context,"app_launcher_action_cool_start", CommonParams.getCommonProps());
    }
    //上报使用时长
    public static void reportLastUseTimeAction(Context context, long minutes) {

        // Hours and minutes: 125 gives "2h5m". Negative input gives negative parts, e.g.
        // -61 gives "-1h-1m".
        long hourtime  = minutes / 60;
        long mintime = minutes % 60;
        
        String date = hourtime + "h" + mintime + "m"; 
        
		// The formatted duration is sent under the key usetime.
		doReportAction(context,"app_launcher_action_use_time", CommonParams.getCustomProps(0, new KV("usetime",date)));

	}

    //重启按钮点击
	public static void reportRebootBtn(Context context, long endTime) {
    	doReportAction(context,"app_action_reboot_btn", CommonParams.getCommonProps());
	}
    //关机按钮点击
	public static void reportPoweroffBtn(Context context, long endTime){
    	doReportAction(context,"app_action_poweroff_btn", CommonParams.getCommonProps());

	}	
    //关机浮层唤出时
	public static void reportPowerOffLayer(Context context, long endTime) {
    	doReportAction(context,"app_action_poweroff_layer", CommonParams.getCommonProps());

	}
    //apk的启动时反馈
	public static void reportApkLaunch(Context context, String apk_name,long endTime) {
    	// A null apk_name reaches the payload as an empty string, because getCustomProps replaces
    	// null values.
    	doReportAction(context,"app_launcher_app_launch", CommonParams.getCustomProps(endTime,new KV("launch_apk",apk_name)));

	}
    //一键上网提示功能
	public static void reportNetWorkPrompt(Context context, String from, long endTime) {
    	// The caller's from value is sent under the key from; null becomes an empty string.
    	doReportAction(context,"nddialog_start", CommonParams.getCustomProps(endTime,new KV("from",from)));
	}
    //一键上网进入设置界面按钮点击
	public static void reportNetWorkEnterBtn(Context context, long endTime) {
    	doReportAction(context,"nddialog_setting_click", CommonParams.getCommonProps());

	}

    //一键上网退出提示按钮点击
	public static void reportNetWorkExitBtn(Context context, long endTime) {
    	doReportAction(context,"nddialog_ignore_click", CommonParams.getCommonProps());

	}
	
	/**
	 * prname goes through getPr as a package name, so only a full matching package name gets a
	 * label, and any other string is sent as "".
	 */
	public static void reportMsgIconClick(Context context, String prname, int count){
		doReportAction(context,"message_icon_clicked", CommonParams.getMsgIconProps(prname, count));
	}
	
	/**
	 * Same payload as reportMsgIconClick, under a different event id.
	 */
	public static void reportMsgIconShow(Context context, String prname, int count){
		doReportAction(context,"message_icon_show", CommonParams.getMsgIconProps(prname, count));
	}
	 
	/**
	 * The tip show and click events share the payload from getMsgShowProps, so scope and msgid
	 * must not be null.
	 */
	public static void reportMsgShow(Context context, String prname, String scope, int type, String msgid){
		doReportAction(context,"message_tips_show", CommonParams.getMsgShowProps(prname, scope, type, msgid));
	}
	
	public static void reportMsgShowClick(Context context, String prname, String scope, int type, String msgid){
		doReportAction(context,"message_tips_clicked", CommonParams.getMsgShowProps(prname, scope, type, msgid));
	}
	
	

}
