/*
 * Runs one log upload on a worker thread: a short pause, then the URL, then a fresh zip path. It
 * zips the daily log directory into that path and posts the archive.
 */
package com.lanvenex.tvapp.manager;

import com.lanvenex.tvapp.logging.DailyLogPaths;

import java.io.File;

class SessionUploadTask implements Runnable {
    final TvAppSession session;

    SessionUploadTask(TvAppSession tvBoxClientSession) {
        this.session = tvBoxClientSession;
    }
    @Override
    public void run() {
        this.session.pause();
        String uploadUrl = this.session.buildUploadUrl();
        // Must come before upload, because upload deletes the file through the path stored here
        // rather than through its argument.
        String zipPath =  this.session.createLogZipPath();
        File file = new File(DailyLogPaths.getDailyLogPath(this.session.context));
        this.session.zipLogs(file, zipPath);
        this.session.upload(new File(zipPath),uploadUrl);
    }
}
