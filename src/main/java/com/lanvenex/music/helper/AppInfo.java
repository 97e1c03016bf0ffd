/*
 * Lazily built singleton holding app identity values and page navigation state. The constructor
 * reads the package name, GUID and QUA once, so KTMusicApplication.mContext must be set before the
 * first getInstance; ottId and channel stay empty until their setters run.
 */
package com.lanvenex.music.helper;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.MusicTV;
import com.lanvenex.utils.app.JumpAction;
import com.lanvenex.utils.log.TVCommonLog;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppInfo {

	private static volatile AppInfo instance;
	private static byte[] lock = new byte[0];

	private String packageName = "";
	private String channel = "";
	private String ottId = "";
	private String extraInfo = "";
	private String guid = "";
	private String qua = "";

	private int pageChangeCount = 0;
	
	private String currentPage = "";
	private String previousPage = "";
	
	private String defaultSource = "10000";

	private AppInfo() {
		
		packageName = KTMusicApplication.mContext.getPackageName();
		guid = Cocos2dxHelper.getGUID();
		qua = Cocos2dxHelper.getTvAppQUA(true);

	}

	public static AppInfo getInstance() {

		// Double-checked locking; the volatile instance ensures a thread that sees it non-null
		// also sees the constructor's writes.
		if (instance == null) {

			synchronized (lock) {
				if (instance == null) {
					instance = new AppInfo();
				}
			}
		}

		return instance;
	}

	public String getOttId() {
		return ottId;
	}
	
	public int getPageChangeCount() {
		return pageChangeCount;
	}

	public void setOttId(String ottId) {
		this.ottId = ottId;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getGuid() {
		return guid;
	}

	public String getQua() {
		TVCommonLog.i("qua",qua);
		return qua;
	}
	
	/**
	 * Shifts the current page to previous, counts the change, then tells the native layer; e.g.
	 * after pages "A" then "B", previous is "A", current is "B" and the count is 2.
	 */
	public void updateCurrentPage(String page){		
		previousPage = currentPage;
		currentPage = page;
		pageChangeCount++;
		MusicTV.nativeUpdateCurrentPage(page);
	}
	
	public String getPreviousPage() {
		return previousPage;
	}
	public String getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * Same bookkeeping as updateCurrentPage, but the native layer is not notified.
	 */
	public void setCurrentPage(String currentPage) {
		this.previousPage = this.currentPage;
		this.currentPage = currentPage;
		pageChangeCount++;
	}
	
	public String getPullFrom(){
		return JumpAction.getPullFrom();
	}	

	
}
