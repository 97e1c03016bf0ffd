/*
 * Downloads the video app's APK into the app's private files directory and starts its
 * installation, keeping the flow's state in static fields shared by every instance and its
 * progress in preferences. install checks whether the app is already present, then whether a
 * finished, MD5-verified APK exists, and otherwise shows the dialog and hands off to UpgradeTask.
 * That download reports back through VideoDownloadListener into updateProgress and installApk. The
 * downloading and autoInstall flags gate repeat starts and whether results reach the user.
 */
package com.lanvenex.music.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.music.KTMusicApplication;
import com.lanvenex.music.MusicTV;
import com.lanvenex.music.helper.AppUtil;
import com.lanvenex.music.helper.PrefsManager;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music.view.AutoDismissDialog;
import com.lanvenex.music.view.NumberProgressBar;
import com.lanvenex.music1.R;
import com.lanvenex.utils.downloader.FileHttpDownloader;
import com.lanvenex.utils.downloader.IFileDownloadListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.utils.upgrade2.UpgradeItem;

import java.io.File;

public class VideoInstaller {
    /**
     * Upgrade response from the last UpgradeTask run; saveState reads its MD5 when marking a
     * download finished.
     */
    static UpgradeItem upgradeItem;
    /**
     * Preference keys: the state is "0" while unfinished and "1" once downloaded, stored alongside
     * the expected MD5 and the last saved sizes.
     */
    private final String stateKey = "video_download_state";
    private final String md5Key = "video_download_md5";
    private final String dealSizeKey = "video_download_dealSize";
    private final String totalSizeKey = "video_download_totalSize";
    /**
     * Set while a download is in progress so install and VideoLauncher do not start another.
     */
    public static boolean downloading = false;
    /**
     * While false, progress is not saved or shown and a finished download is not installed.
     */
    static boolean autoInstall = false;
    static FileHttpDownloader downloader = null;
    Context context = null;
    static int downloadedSize = 0; // the current download's, whichever installer started it
    static NumberProgressBar progressBar = null;
    static AutoDismissDialog progressDialog = null;
    private static Handler handler;
    private IFileDownloadListener downloadListener = new VideoDownloadListener(this);
    private String apkPath = "";

    public VideoInstaller(Context context) {
        this.context = context;
        // Only the first instance creates the shared downloader, so its callbacks reach that
        // instance's listener until stop clears it.
        if (downloader == null) {
            synchronized (VideoInstaller.class) {
                if (downloader == null) {
                    downloader = new FileHttpDownloader(downloadListener, this.context);
                }
            }
        }
    }

    /**
     * Returns the byte offset to resume from: the current file length when a total was saved, or 0
     * when the total is -1 or the file already reaches it. With a saved total of 1000, a 400-byte
     * file gives 400 and a 1000-byte file gives 0.
     */
    final int getDownloadedSize() {
        int totalSize = PrefsManager.getInstance().getIntPref(totalSizeKey);
        int size = 0;
        if (totalSize != -1) {
            String apkPath = getApkPath(context);
            File file = new File(apkPath);
            long fileSize = file.length();
            size = (int)fileSize;
            if (size >= totalSize) {
                size = 0;
            }
            TVCommonLog.i("InstallQQVideo", "onProgressUpdate checkFileSize  fileSize: " + fileSize
                    + " , total :" + totalSize + ", downloadSize :" + size);
        }
        return size;
    }

    /**
     * Cached per instance after the first call; the files directory is created if missing.
     */
    String getApkPath(Context context) {
        if (!TextUtils.isEmpty(this.apkPath)) {
            return this.apkPath;
        }

        File file = context.getFilesDir();
        String filePath = file.getAbsolutePath();
        File d = new File(filePath);
        if (!d.exists()) {
            d.mkdirs();
        }
        apkPath = filePath + "/tv_video.apk";
        return apkPath;
    }

    private void saveProgress(int totalSize, int dealSize) {
        PrefsManager.getInstance().putIntPref(totalSizeKey, totalSize);
        PrefsManager.getInstance().putIntPref(dealSizeKey, dealSize);
    }

    /**
     * Any state other than "1", or a missing upgrade item, stores an empty MD5, which
     * checkDownloadState then never accepts.
     */
    void saveState(String state) {
        PrefsManager.getInstance().putStringPref(stateKey, state);
        if ((state.equals("1")) && (upgradeItem != null)){
            PrefsManager.getInstance().putStringPref(md5Key, upgradeItem.mNewVersionMD5);
        } else {
            PrefsManager.getInstance().putStringPref(md5Key, "");
        }
    }

    public static void setAutoInstall(boolean autoInstall) {
        VideoInstaller.autoInstall = autoInstall;
    }

    final void updateProgress(int totalSize, int dealSize){
        // A zero total gives no fraction to show, and without auto-install nothing is saved or
        // displayed.
        if ((totalSize == 0) || (!autoInstall)){
            return;
        }
        saveProgress(totalSize, dealSize);
        if (progressBar == null) {
            TVCommonLog.i("InstallQQVideo", "onProgressUpdate mProgressBar is null");
        }
        if (handler == null) {
            TVCommonLog.i("InstallQQVideo", "onProgressUpdate mHandler is null");
        }
        if ((handler != null) && (progressBar != null)) {
            handler.post(new ProgressUpdateTask(this, totalSize, dealSize));
        }
    }

    final void installApk(boolean verify) {
        // Acts only once per auto-install request: the flag is cleared and the dialog closed at
        // once, before any check.
        if (!autoInstall){
            return;
        }
        autoInstall = false;
        dismissProgressDelayed(false);
        // On a failed check the cached APK is deleted so the next install downloads afresh.
        if (verify && !checkDownloadState()) {
            TVCommonLog.e("InstallQQVideo", "installAPK checkDownloadState false");
            MusicTV.showToast(context.getResources().getString(R.string.get_video_file_error));
            cleanCache(true);
            return;
        }

        String apkPath = getApkPath(context);
        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                TVCommonLog.e("InstallQQVideo", "installAPK, " + apkPath + " is not exsit");
                return;
            }
            ReportHelper.reportVideoSetup(KTMusicApplication.mContext);

            // The file sits in private storage, so it is made readable by all apps before its file
            // URI goes out in a view intent with the package-archive type.
            file.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception ex) {
            TVCommonLog.e("InstallQQVideo", "installAPK, Exception: " + ex);
        }

    }

    final void dismissProgressDelayed(boolean freshUI) {
        // Clears both flags right away; the dialog closes on the handler after 1000 ms when
        // freshUI is true, else at once, and not at all if no handler exists yet.
        downloading = false;
        autoInstall = false;
        if (handler != null) {
            int delayTime = (freshUI ? 1000 : 0);
            handler.postDelayed(new DismissDialogTask(this), delayTime);
        }
    }

    private void startDownload(){
        if (autoInstall && (progressDialog == null)) {
            showDownloadProgress();
        }
        ThreadPoolUtils.execute(new UpgradeTask(this));
    }

    public void stop() {
        downloading = false;
        autoInstall = false;
        try {
            if (downloader != null) {
                // Nulling the field lets the next constructor build a new downloader bound to its
                // own listener.
                downloader.destory();
                downloader = null;
            }
            TVCommonLog.i("InstallQQVideo", " mDownloader , destory ");
        } catch (Exception e) {
            TVCommonLog.i("InstallQQVideo", "InstallQQVideo stop()  ");
        }
    }

    /**
     * Passes only when the saved state is set and not "0" and the file's MD5 equals the saved one,
     * ignoring case; an empty file MD5 fails.
     */
    public boolean checkDownloadState() {
        String state = PrefsManager.getInstance().getStringPref(stateKey);
        if (TextUtils.isEmpty(state) || state.equals("0")) {
            TVCommonLog.e("InstallQQVideo", "checkDownloadState check state : " + state);
            return false;
        }
        String apkPath = getApkPath(context);
        String savedMd5 = PrefsManager.getInstance().getStringPref(md5Key);
        String filemD5 = MD5.md5ForFile(apkPath);
        if (TextUtils.isEmpty(filemD5) || !filemD5.equalsIgnoreCase(savedMd5)) {
            TVCommonLog.e("InstallQQVideo", "checkDownloadState check md5 , fileMd5 :" + filemD5 + ", md5 :" + savedMd5);
            return false;
        }
        return true;
    }

    public void install() {
        if (downloading){
            return;
        }

        String apkPath = getApkPath(context);
        TVCommonLog.i("InstallQQVideo", "install, apkPath=" + apkPath);

        // If some app already handles the video app's open action, nothing is downloaded and any
        // cached APK is deleted.
        boolean isHandled = AppUtil.isActionHandled(context, "com.tencent.qqlivetv.open");
        if (isHandled) {
            TVCommonLog.i("InstallQQVideo", "has video app return ");
            cleanCache(true);
            return;
        }
        // Set before the checks so a second call returns early; it stays set through a started
        // download until a listener callback or a dismissal clears it.
        downloading = true;

        File file = new File(apkPath);
        if (file.exists() && checkDownloadState()) {
            // The state was just verified, so installation skips a second check; it still does
            // nothing unless auto-install is on.
            installApk(false);
            downloading = false;
            return;
        }

        startDownload();
    }

    public void cleanCache(boolean force) {
        // Without force, the cache is cleared only when some app handles the video app's open
        // action.
        if (force || AppUtil.isActionHandled(context, "com.tencent.qqlivetv.open")) {
            saveState("0");
            saveProgress(0, 0);

            String apkPath = getApkPath(context);
            File file = new File(apkPath);
            if (file.exists()) {
                TVCommonLog.i("InstallQQVideo", "cleanCache, delete " + apkPath);
                file.delete();
            }
        }
    }

    public void cleanCacheIfInstalled() {
        cleanCache(false);
    }

    public void showDownloadProgress() {
        if (progressDialog != null) {
            TVCommonLog.i("InstallQQVideo", "onProgressUpdate showDownLoadProgress  is not 1 null");
            return;
        }
        // The handler binds to the looper of the thread making this first call, and every later
        // dialog and progress task runs there.
        if (handler == null ) {
            handler = new Handler();
            TVCommonLog.i("InstallQQVideo", "onProgressUpdate showDownLoadProgress mHandler is 2 null");
        }
        handler.post(new ProgressDialogTask(this));
    }
}
