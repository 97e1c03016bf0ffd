/*
 * Implements the status bar's icon download interface by delegating to the shared IconDownloadMng.
 * Each download request is tagged with the GUID from Cocos2dxHelper, and icon paths are looked up
 * by URL.
 */
package com.lanvenex.music;

import com.lanvenex.statusbarbase.server.icondownload.StatusBarIconDownloadInf;
import com.lanvenex.utils.icon.IconDownloadMng;

import org.cocos2dx.lib.Cocos2dxHelper;

class StatusBarIconAdapter implements StatusBarIconDownloadInf {
	final MusicTV tv;
	StatusBarIconAdapter(MusicTV tv) {
		this.tv = tv;
	}
	@Override
	public void downloadIcon(String iconUrl) {
		IconDownloadMng.getInstance().startIconRequest(iconUrl,
				Cocos2dxHelper.getGUID());

	}

	@Override
	public String getIconPath(String iconUrl) {
		return IconDownloadMng.getInstance().getIconPath(iconUrl);
	}

}
