/*
 * Moves the shared progress bar to the percentage of bytes done, run on the installer's handler.
 */
package com.lanvenex.music.video;

import com.lanvenex.utils.log.TVCommonLog;

class ProgressUpdateTask implements Runnable{
    final VideoInstaller installer;
    final int totalSize;
    final int dealSize;
    ProgressUpdateTask(VideoInstaller installer, int totalSize, int dealSize){
        this.installer = installer;
        this.totalSize = totalSize;
        this.dealSize = dealSize;
    }

    @Override
    public void run() {
        try {
            // For example 550 of 1000 gives 0.55, set as 55; a zero total gives 0.
            float rate = (totalSize == 0) ? 0 : dealSize / (float)totalSize;
            TVCommonLog.d("InstallQQVideo", "download progress: " + rate);
            // If DismissDialogTask has already cleared the bar, the failure is caught and ignored.
            VideoInstaller.progressBar.setProgress((int)(rate * 100));
        } catch (Exception ex) {
        }
    }
}
