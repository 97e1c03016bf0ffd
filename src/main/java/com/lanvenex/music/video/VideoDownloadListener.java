/*
 * Receives callbacks from the shared downloader and turns them into installer actions: progress
 * goes to updateProgress, failure and cancel close the dialog, and completion records the download
 * as finished and, if auto-install is still on, installs the APK with MD5 verification. Callbacks
 * for pause, speed, timing, state change and cache data are ignored.
 */
package com.lanvenex.music.video;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.MusicTV;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music1.R;
import com.lanvenex.utils.downloader.IFileDownloadListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.network.NetworkUtils;

class VideoDownloadListener implements IFileDownloadListener {
    final VideoInstaller installer;

    VideoDownloadListener(VideoInstaller installer){
        this.installer = installer;
    }
    @Override
    public void onDownloadFileCancel(String url) {
        installer.dismissProgressDelayed(true);
    }

    @Override
    public void onDownloadFileException(String url, byte[] data, int errorCode, String errorMsg) {
        ReportHelper.reportDownloadFail(KTMusicApplication.mContext);
        // Clearing the flag lets a later install call start a new download.
        VideoInstaller.downloading = false;
        TVCommonLog.e("InstallQQVideo", "onDownloadFileException, url=" + url + ",ecode=" + errorCode + ",estr=" + errorMsg);
        if (VideoInstaller.autoInstall) {
            if (NetworkUtils.isConnect(KTMusicApplication.mContext)) {
                MusicTV.showToast(installer.context.getResources().getString(R.string.get_video_write_file_error));
            } else {
                MusicTV.showToast(installer.context.getResources().getString(R.string.network_error));
            }
        }
        // With freshUI true the dialog closes after a one-second delay.
        installer.dismissProgressDelayed(true);
    }

    @Override
    public void onDownloadFileFinish(String url, byte[] data) {
        TVCommonLog.i("InstallQQVideo", "onDownloadFileFinish");
        // Forcing 100 of 100 fills the bar even if the last progress callback fell short; it also
        // stores 100 and 100 as the saved sizes.
        installer.updateProgress(100, 100);
        ReportHelper.reportDownloadEnd(KTMusicApplication.mContext);
        // State "1" stores the expected MD5 from the upgrade item for checkDownloadState.
        installer.saveState("1");
        VideoInstaller.downloading = false;
        if (VideoInstaller.autoInstall) {
            installer.installApk(true);
        }
    }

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
        TVCommonLog.i("InstallQQVideo", "onProgressUpdate, url=" + url + ",totalsize=" + totalSize + ",dealsize=" + dealSize + ", downloadedSize :" + installer.downloadedSize + ", AUTOINSTALL :" + VideoInstaller.autoInstall);
        // The offset of a resumed download is added to both values: resuming at 400 with the
        // downloader reporting 150 of 600 gives 550 of 1000, shown as 55.
        installer.updateProgress(installer.downloadedSize + totalSize, installer.downloadedSize + dealSize);
    }

    @Override
    public void onSaveFileCacheData(String url, byte[] data) {
    }
}
