/*
 * Runs on a pool thread to fetch the download URL for the video APK and then start, or resume, its
 * download through the shared downloader. It marks the saved state unfinished first. On any
 * failure, including a missing URL, a non-zero return code or an exception, it schedules the
 * progress dialog to close after one second; toasts appear only while auto-install is on.
 */
package com.lanvenex.music.video;

import android.text.TextUtils;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.MusicTV;
import com.lanvenex.music.helper.UpgradeUtils;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music1.R;
import com.lanvenex.utils.network.NetworkUtils;
import com.lanvenex.utils.upgrade2.UpgradeManager;

class UpgradeTask implements Runnable{
    final VideoInstaller installer;

    UpgradeTask(VideoInstaller installer){
        this.installer = installer;
    }

    @Override
    public void run() {
        try {
            // only for getting down url
            VideoInstaller.upgradeItem = UpgradeManager.getInstance().getUpgradeData(
                    UpgradeUtils.buildRequestParams("VIDEO", "0", "0.0.0.0", true));
            // Marking the state "0" also clears the saved MD5, so a half-written file cannot pass
            // checkDownloadState.
            installer.saveState("0");
            installer.downloadedSize = installer.getDownloadedSize();
            boolean overwrite = true;
            if ((VideoInstaller.upgradeItem != null) && (VideoInstaller.upgradeItem.mRetCode == 0)) {
                if (!TextUtils.isEmpty(VideoInstaller.upgradeItem.mNewVersionUrl)) {
                    ReportHelper.reportDownloadStart(KTMusicApplication.mContext);
                    // A positive size from a partial file means the file is appended to and the
                    // download resumes from that byte; otherwise it is overwritten from zero.
                    if (installer.downloadedSize > 0) {
                        overwrite = false;
                    } else {
                        installer.downloadedSize = 0;
                    }
                    VideoInstaller.downloader.setOutputFilePath(installer.getApkPath(installer.context), overwrite);
                    VideoInstaller.downloader.startDownload(VideoInstaller.upgradeItem.mNewVersionUrl, installer.downloadedSize);
                    // Returning here leaves the dialog open until the download listener closes it.
                    return;
                } else {
                    if (VideoInstaller.autoInstall) {
                        MusicTV.showToast(installer.context.getResources().getString(R.string.get_video_url_none));
                    }
                }
            } else {
                if (VideoInstaller.autoInstall) {
                    if (NetworkUtils.isConnect(KTMusicApplication.mContext)) {
                        MusicTV.showToast(installer.context.getResources().getString(R.string.get_video_url_error));
                    } else {
                        MusicTV.showToast(installer.context.getResources().getString(R.string.network_error));
                    }
                }
            }
        } catch (Exception e) {}

        installer.dismissProgressDelayed(true);
    }
}
