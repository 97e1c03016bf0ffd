package com.tencent.miniqqmusic.basic.proxy;

/**
 * Told of the local proxy's downloads and of a 403 from a stream host.
 */
public interface ProxyDownloaderListener {
	void onProxyDownloaderStart(String url, String md5);

	void onProxyDownloaderFailed(String url, String cachedFilePath);

	void onProxyDownloaderSucceed(String url, String cachedFilePath);

	void onProxyDownloaderEnd(String url, String md5);

	void onSDcardError(String url);

	void onMeet403();
}
