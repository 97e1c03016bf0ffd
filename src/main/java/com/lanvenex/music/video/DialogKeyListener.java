/*
 * Handles keys on the download progress dialog: Back turns off automatic installation and closes
 * the dialog at once, while the download itself keeps running.
 */
package com.lanvenex.music.video;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final ProgressDialogTask progressTask;
    DialogKeyListener(ProgressDialogTask progressTask){
        this.progressTask = progressTask;
    }
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VideoInstaller.autoInstall = false;
            progressTask.installer.dismissProgressDelayed(false);
        }
        // Returning false leaves the key unconsumed, so the dialog still applies its own handling.
        return false;
    }

}
