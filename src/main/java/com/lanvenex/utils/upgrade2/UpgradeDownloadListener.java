/*
 * Adapts the downloader callbacks for UpgradeManager. A finished download leads to confirm, and an
 * error or a cancel both lead to downloadFailed. Each other callback is ignored.
 */
package com.lanvenex.utils.upgrade2;

import com.lanvenex.utils.downloader.IFileDownloadListener;
import com.lanvenex.utils.log.TVCommonLog;

/** Hands the end of the app's own download back to UpgradeManager. */
class UpgradeDownloadListener implements IFileDownloadListener {
	final UpgradeManager manager;

	UpgradeDownloadListener(UpgradeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDownloadFileFinish(String url, byte[] data) {
		manager.confirm();
	}

	@Override
	public void onDownloadFileException(String url, byte[] data, int errorCode, String errorMsg) {
		// Only the error path is logged, and it uses UpgradeManager's tag, so download failures
		// appear among the manager's own messages.
		TVCommonLog.e("UpgradeManager", "download failed, " + errorCode + ": " + errorMsg);
		manager.downloadFailed();
	}

	@Override
	public void onDownloadFileCancel(String url) {
		manager.downloadFailed();
	}

	/**
	 * Pause, progress, speed, timing and state callbacks are left empty, so none of them reaches
	 * the manager.
	 */
	@Override
	public void onDownloadFilePause(String url, byte[] data) {
	}

	@Override
	public void onDownloadFileSpeed(String url, int speed, long dealSize, long totalSize) {
	}

	@Override
	public void onDownloadFileTimeFinish(String url, long time) {
	}

	@Override
	public void onDownloadFileTimeStart(String url, long time) {
	}

	@Override
	public void onDownloadFileUseTime(String url, long time) {
	}

	@Override
	public void onDownloadStateChange(String url, int state) {
	}

	@Override
	public void onProgressUpdate(String url, int totalSize, int dealSize) {
	}

	@Override
	public void onSaveFileCacheData(String url, byte[] data) {
	}
}
