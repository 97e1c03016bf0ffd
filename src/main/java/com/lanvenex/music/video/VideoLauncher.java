/*
 * Opens a video by cover id in the video app through a deep-link intent, and when no activity
 * answers that intent, starts or resumes installing the app with auto-install on. launchVideo
 * builds the intent and handleIntent chooses between starting the activity, broadcasting or
 * installing; it returns true only when the intent was sent.
 */
package com.lanvenex.music.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.MusicTV;
import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

public class VideoLauncher {

    private Context context = null;
    private String pullFromParam = "&pull_from=15100";
    private boolean showInstallToast = false;

    public VideoLauncher(Context context) {
        this.context = context;
    }

    private boolean handleIntent(boolean isVideoService, Intent intent) {
        boolean ret = true;
        TVCommonLog.i("VideoReference", "handleIntent, intent.data=" + intent.getDataString());

        if (isVideoService) {
            context.sendBroadcast(intent);
        } else {
            intent.setAction("com.tencent.qqlivetv.open");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The app counts as present when any activity resolves the intent with the open
            // action.
            boolean isHandled = context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;

            if (isHandled) {
                // Starting needs the application context; without it the call reports failure.
                if (KTMusicApplication.mContext == null) {
                    ret = false;
                } else {
                    KTMusicApplication.mContext.startActivity(intent);
                }
            } else {
                if (!VideoInstaller.downloading) {
                    VideoInstaller.setAutoInstall(true);
                    VideoInstaller installer = new VideoInstaller(context);
                    // The toast is shown only if the caller asked for it and no verified APK is
                    // waiting.
                    this.showInstallToast = (this.showInstallToast && !installer.checkDownloadState());
                    installer.install();
                } else {
                    VideoInstaller.setAutoInstall(true);
                    VideoInstaller installer = new VideoInstaller(context);
                    this.showInstallToast = (this.showInstallToast && !installer.checkDownloadState());
                    // A download is already running, so only its progress dialog is shown again.
                    installer.showDownloadProgress();
                }
                if (this.showInstallToast) {
                    MusicTV.showToast(context.getResources().getString(R.string.video_not_install_toast));
                }
                ret = false;
            }
        }

        return ret;
    }

    public boolean launchVideo(String cid, boolean showInstallToast) {
        this.showInstallToast = showInstallToast;

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds the deep-link URL from the given cover id, a fixed episode index of 0 and the
        // fixed pull_from parameter.
        String url = "tenvideo2://?action=1&cover_id=" + cid + "&version=1&episode_idx=0" + pullFromParam;
        Uri data = Uri.parse(url);
        intent.setData(data);

        return handleIntent(false, intent);
    }
}
