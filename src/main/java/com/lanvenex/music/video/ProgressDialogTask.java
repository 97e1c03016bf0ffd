/*
 * Builds and shows the download progress dialog, run as a Runnable posted to the installer's
 * handler. It stores the new dialog and its progress bar in VideoInstaller's static fields, which
 * ProgressUpdateTask reads to move the bar and DismissDialogTask later clears.
 */
package com.lanvenex.music.video;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvenex.music.view.DialogBuilder;
import com.lanvenex.music.view.NumberProgressBar;
import com.lanvenex.music1.R;
import com.lanvenex.utils.log.TVCommonLog;

class ProgressDialogTask implements Runnable {
    final VideoInstaller installer;

    ProgressDialogTask(VideoInstaller installer){
        this.installer = installer;
    }
    @Override
    public void run() {
        TVCommonLog.i("InstallQQVideo", "onProgressUpdate showDownLoadProgress mProgressDialog is  null");
        DialogBuilder dlgBuilder = new DialogBuilder(installer.context);
        dlgBuilder.setTitle(installer.context.getResources().getString(R.string.video_not_installed));
        // Back on this dialog cancels auto-install through DialogKeyListener.
        dlgBuilder.setOnKeyListener(new DialogKeyListener(this));

        View view = LayoutInflater.from(installer.context).inflate(R.layout.progress_view, null);
        VideoInstaller.progressBar = (NumberProgressBar)view.findViewById(R.id.progressbar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The bar is stretched to fill its parent in both directions.
        VideoInstaller.progressBar.setLayoutParams(params);

        dlgBuilder.setCustomView(view);
        VideoInstaller.progressDialog = dlgBuilder.create();
        VideoInstaller.progressDialog.show();
    }
}
