/*
 * Closes the progress dialog on the handler's thread and clears the shared dialog and bar
 * references, so a later request builds a fresh dialog; any exception is ignored.
 */
package com.lanvenex.music.video;

class DismissDialogTask implements Runnable {
    final VideoInstaller installer;

    DismissDialogTask(VideoInstaller installer) {
        this.installer = installer;
    }
    @Override
    public void run() {
        try {
            if ((VideoInstaller.progressDialog != null) && (VideoInstaller.progressDialog.isShowing())) {
                VideoInstaller.progressDialog.dismiss();
            }
            VideoInstaller.progressDialog = null;
            VideoInstaller.progressBar = null;
        } catch (Exception ex) {
        }
    }
}
