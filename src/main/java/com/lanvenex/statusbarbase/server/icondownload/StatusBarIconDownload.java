package com.lanvenex.statusbarbase.server.icondownload;

/**
 * The bar's icons come through the host app's downloader.
 */
public class StatusBarIconDownload {
	/** The logo's key, which the adapter shows from its cache. */
	static final String LOGO_KEY = "lancher_statusbar_icon";

	private static StatusBarIconDownloadInf downloader = null;

	public static void setIconDownloader(StatusBarIconDownloadInf inf) {
		downloader = inf;
	}

	public static void downloadIcon() {
		if (downloader != null) {
			downloader.downloadIcon(LOGO_KEY);
		}
	}

	static String getIconPath(String key) {
		return downloader == null ? null : downloader.getIconPath(key);
	}
}
