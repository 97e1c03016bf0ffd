/*
 * Static helpers that turn app actions into custom key-value stat events. readPt reads the PT
 * entry from the bundled config.ini. initMtaReport points ID, log and state reporting at hosts
 * from DomainUtil, then uses PT to pick the stat app key and install channel. Each report method
 * builds a Properties set through CommonParams, adding its own fields to the shared ones, and
 * sends it through StatTracker as a single event or a begin/end pair. The play-detail path shares
 * the static actionCount across all callers for the life of the process.
 */
package com.lanvenex.music.report;

import android.content.Context;

import com.lanvenex.music.helper.DebugModeChecker;
import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mid.api.MidService;
import com.tencent.omg.WDK.WDKConfig;
import com.tencent.stat.StatConfig;

import java.io.InputStream;
import java.util.Properties;

public class ReportHelper {
	
	/**
	 * 把毫秒数转换成秒数
	 */
	public static long toSeconds(long mills) {
		// Integer division truncates toward zero, so 1999 ms gives 1.
		return mills / 1000;
	}
	
	/**
	 * 从apk中读取产品渠道配置，如KT、JD
	 */
	public static String readPt(Context context){
		Properties prop = new Properties();
		// A missing or unreadable config.ini is only printed and leaves prop empty, so the result
		// falls back to "KT"; the stream closes either way.
		try (InputStream ins = context.getAssets().open("config.ini")) {//在项目下面的assets这里面
			prop.load(ins);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop.getProperty("PT", "KT");
	}
	
	/**
	 * 初始化腾讯灯塔，设置appkey，channel等
	 */
	public static void initMtaReport(Context context) {
		String pt = readPt(context);
		TVCommonLog.i("Music_ReportHelper", "initMTAReport, Read config.ini, get PT=[" + pt + "]");
		//请求MID需要配置服务器请求的url
        MidService.setMidRequestUrl(DomainUtil.getPingUrl());
        WDKConfig.setLogReportDomain(DomainUtil.getLogHost());
        WDKConfig.setStateReportDomain(DomainUtil.getOmgHost());
        //初始化MTA
		if (pt.equalsIgnoreCase("KT")) {
			TVCommonLog.i("Music_ReportHelper", "initMTAReport, Init MTA params as KT");
			StatConfig.setAppKey(context, "MTA_APP_KEY_KT");
			StatConfig.setInstallChannel(context, "KT");
		} else if (pt.equalsIgnoreCase("KK")) {
			TVCommonLog.i("Music_ReportHelper", "initMTAReport, Init MTA params as KK");
			StatConfig.setAppKey(context, "MTA_APP_KEY_KK");
			StatConfig.setInstallChannel(context, "vendor_kk");
		} else if (pt.equalsIgnoreCase("JD")) {
			TVCommonLog.i("Music_ReportHelper", "initMTAReport, Init MTA params as JD");
			StatConfig.setAppKey(context, "MTA_APP_KEY_JD");
			StatConfig.setInstallChannel(context, "JD");
		} else if (pt.equalsIgnoreCase("SWCO")) {
			TVCommonLog.i("Music_ReportHelper", "initMTAReport, Init MTA params as SWCO");
			StatConfig.setAppKey(context, "MTA_APP_KEY_SWCO");
			StatConfig.setInstallChannel(context, "SWCO");
		} else if (pt.equalsIgnoreCase("CH")) {
			TVCommonLog.i("Music_ReportHelper", "initMTAReport, Init MTA params as CH");
			StatConfig.setAppKey(context, "MTA_APP_KEY_CH");
			StatConfig.setInstallChannel(context, "CH");
		} else if (pt.equalsIgnoreCase("SNMAPP")) {
			TVCommonLog.i("Music_ReportHelper", "initMTAReport, Init MTA params as SNMAPP");
			StatConfig.setAppKey(context, "MTA_APP_KEY_SNMAPP");
			StatConfig.setInstallChannel(context, "SNMAPP");
		} else {
			// 未识别，用KT的配置
			TVCommonLog.i("Music_ReportHelper", "getPt return value" + pt
					+ ", Init MTA params as default MTA Key(KT)");
			StatConfig.setAppKey(context, "MTA_APP_KEY_KT");
			StatConfig.setInstallChannel(context, "KT");
		}
		// The debug flag is set after whichever branch ran, taken from DebugModeChecker.
		StatConfig.setDebugEnable(DebugModeChecker.isDebugFromConfig(context));
	}
	
	/**
	 * 上报视频安装
	 */
	public static void reportVideoSetup(Context context) {
		StatTracker.trackEvent(context, "video_setup", CommonParams.buildCommonParams());
	}
	
	/**
	 * 上报视频下载状态
	 */
	public static void reportVideoDownload(Context context, String downloadStatus) {
		// A null status is stored as "" by buildParams.
		StatTracker.trackEvent(context, "video_download", CommonParams.buildParams(new Param("download_status", downloadStatus)));
	}
	
	public static void reportDownloadStart(Context context) {
		// The three download wrappers differ only in the status string sent.
		reportVideoDownload(context, "download_start");
	}
	
	public static void reportDownloadEnd(Context context) {
		reportVideoDownload(context, "download_end");
	}
	
	public static void reportDownloadFail(Context context) {
		reportVideoDownload(context, "download_fail");
	}
	
	public static void reportVideoSetupSuccess(Context context, int versionCode, String versionName) {
		// The int version code goes in as a boxed Integer, not as a string.
		StatTracker.trackEvent(context, "video_setup_success", CommonParams.buildParams(new Param("video_version_code", versionCode), new Param("video_version_name", versionName)));
	}
	
	/**
	 * 上报点击视频
	 */
	public static void reportClickVideo(Context context, String cid, String channel) {
		StatTracker.trackEvent(context, "click_video", CommonParams.buildParams(new Param("channel", channel), new Param("cid", cid)));
	}
	
	/**
	 * 上报点击了视频的信息页
	 */
	public static void reportClickVideoPage(Context context, String cid, String channel) {
		StatTracker.trackEvent(context, "click_video_page", CommonParams.buildParams(new Param("channel", channel), new Param("cid", cid)));
	}
	
	public static void reportPlayModel(Context context, int modle) {
		String strModle = null;
		// Only modes 0, 1 and 2 are reported, as list, shuffle and single; any other value returns
		// without sending.
		switch (modle) {
		case 0:
			strModle = "MODLE_LIST";
			break;
		case 1:
			strModle = "MODLE_SHUFFLE";
			break;
		case 2:
			strModle = "MODLE_SINGLE";
			break;
		default:
			return;
		}
		StatTracker.trackEvent(context, "play_model", CommonParams.buildParams(new Param("play_model", strModle)));
	}
	
	/**
	 * 包括手动播放歌曲或自动轮播一首歌曲的持续时间（时长），时长精确到秒
	 */
	private static int actionCount = 0;
	public static void reportPlayerAction(Context context, long startTime, long songId, boolean startOfPlay, int type, String category) {
		// Maps type to an entrance for one_song_play_detail: 1 first, 2 auto, 3 change_last, 4
		// change_next, 5 selected; any other type is only logged.
		switch(type) {
		case 1:
			reportFirstPlay(context, startTime, songId, startOfPlay, category);
			break;
		case 3:
			reportChangeLast(context, startTime, songId, startOfPlay, category);
			break;
		case 4:
			reportChangeNext(context, startTime, songId, startOfPlay, category);
			break;
		case 5:
			reportSelected(context, startTime, songId, startOfPlay, category);
			break;
		case 2:
			reportOneSongPlay(context, startTime, songId, startOfPlay, category);
			break;
		default: 
			TVCommonLog.e("ReportHelper", "reportPlayerAction_Common playType :" + type);
		}
	}
	
	public static void reportFirstPlay(Context context, long startTime, long songId, boolean startOfPlay, String category) {
		reportPlayDetail(context, startTime, "one_song_play_detail", songId, "first", startOfPlay, category);
	}
	
	public static void reportOneSongPlay(Context context, long startTime, long songId, boolean startOfPlay, String category) {
		reportPlayDetail(context, startTime, "one_song_play_detail", songId, "auto", startOfPlay, category);
	}
	
	public static void reportChangeLast(Context context, long startTime, long songId, boolean startOfPlay, String category) {
		reportPlayDetail(context, startTime, "one_song_play_detail", songId, "change_last", startOfPlay, category);
	}
	
	public static void reportChangeNext(Context context, long startTime, long songId, boolean startOfPlay, String category) {
		reportPlayDetail(context, startTime, "one_song_play_detail", songId, "change_next", startOfPlay, category);
	}
	
	public static void reportSelected(Context context, long startTime, long songId, boolean startOfPlay, String category) {
		reportPlayDetail(context, startTime, "one_song_play_detail", songId, "selected", startOfPlay, category);
	}
	
	/**
	 * 包括手动播放歌曲或自动轮播一首歌曲的持续时间（时长），时长精确到秒
	 * @param entrance 歌曲播放方式, 可取值，first，auto， change_last，change_next，selected
	 */
	public static void reportPlayDetail(Context context, long startTime, String eventId, long songId, String entrance, boolean startOfPlay, String category) {
		// startTime is sent in whole seconds.
		Properties p = CommonParams.buildParams(new Param("action_start_time", toSeconds(startTime))
			, new Param("play_enter_mode", entrance)
			, new Param("song_id", songId)
			, new Param("play_music_category", category));
		if(startOfPlay) {
			// A begin increments the shared counter before stamping it, and an end stamps the
			// current value without incrementing. So begin, end, begin give counts 1, 1, 2, and
			// each end carries the count of the latest begin.
			actionCount++;
			CommonParams.putParams(p, new Param("count", actionCount));
			//添加 duration_start 标记
			StatTracker.beginTrackEvent(context, eventId, p);
		} else {
			CommonParams.putParams(p, new Param("count", actionCount));
			//添加 duration_end 标记
			StatTracker.endTrackEvent(context, eventId, p);
		}
	}
	
	/**
	 * 我喜欢 操作
	 */
	public static void reportMyFavor(Context context, long startTime, String eventName, long songID, boolean op_type) {
		// op_type true is sent as "like" and false as "not_like"; the event time is in seconds.
		StatTracker.trackEvent(context, "my_favor", CommonParams.buildParams(new Param("action_start_time", toSeconds(startTime)), new Param("song_id", songID), new Param("op_type", op_type? "like" : "not_like")));
	}
	
	/**
	 * 包括手动播放歌曲或自动轮播一首歌曲的持续时间（时长），时长精确到秒
	 * @param songListSource 播放来源
	 */
	public static void reportPlayAction(Context context, long startTime, String songListSource, boolean startOfPlay) {
		Properties p = CommonParams.buildParams(new Param("action_start_time", toSeconds(startTime))
			, new Param("song_list_source", songListSource));
		// Unlike reportPlayDetail, no count is added; begin and end share the event id
		// play_action_detail.
		if(startOfPlay) {
			StatTracker.beginTrackEvent(context, "play_action_detail", p);
		} else {
			StatTracker.endTrackEvent(context, "play_action_detail", p);
		}
	}
	
	/**
	 * 点击 反馈 item
	 */
	public static void reportFeedbackDetail(Context context, String result, String value) {
		// result becomes the property key and value becomes its value, so the key varies with the
		// caller.
		StatTracker.trackEvent(context, "feedback_detail_clicked", CommonParams.buildParams(new Param(result, value)));
	}
	
	public static void reportFeedbackMore(Context context) {
		// Sends only the common parameters.
		StatTracker.trackEvent(context, "feedback_more_clicked", CommonParams.buildCommonParams());
	}
	
	/**
	 * 上报登陆注册界面加载完成
	 */
	public static void reportLoginPageLoaded(Context context) {
		// entrance is always account_page here.
		StatTracker.trackEvent(context, "login_page_load_finished", CommonParams.buildParams(new Param("entrance", "account_page")));
	}
	
	public static void reportClickLyric(Context context) {
		StatTracker.trackEvent(context, "click_lyric", CommonParams.buildCommonParams());
	}
}
