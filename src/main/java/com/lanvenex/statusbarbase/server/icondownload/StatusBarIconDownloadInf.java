package com.lanvenex.statusbarbase.server.icondownload;

/**
 * The host app's icon downloader: icons are named by key.
 */
public interface StatusBarIconDownloadInf {
	void downloadIcon(String iconUrl);

	String getIconPath(String iconUrl);
}
