package com.lanvenex.utils.downloader;

/**
 * What a FileHttpDownloader reports about one download. Sizes in onProgressUpdate count this
 * request only, not the bytes that were on disk before a resumed download.
 */
public interface IFileDownloadListener {

	void onDownloadFileCancel(String url);

	void onDownloadFileException(String url, byte[] data, int errorCode, String errorMsg);

	void onDownloadFileFinish(String url, byte[] data);

	void onDownloadFilePause(String url, byte[] data);

	void onDownloadFileSpeed(String url, int speed, long dealSize, long totalSize);

	void onDownloadFileTimeFinish(String url, long time);

	void onDownloadFileTimeStart(String url, long time);

	void onDownloadFileUseTime(String url, long time);

	void onDownloadStateChange(String url, int state);

	void onProgressUpdate(String url, int totalSize, int dealSize);

	void onSaveFileCacheData(String url, byte[] data);
}
