/*
 * Holds the host and the path of the current archive between steps. SessionUploadTask calls pause,
 * buildUploadUrl, createLogZipPath, zipLogs and upload in that order. upload deletes the file
 * named by logZipPath, which createLogZipPath sets. A failure in zipping or uploading is logged
 * and the remaining steps still run.
 */
package com.lanvenex.tvapp.manager;

import android.content.Context;
import android.os.Build;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.tvlog.DailyLogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Zips the daily log directory and posts it to the client-log endpoint on host. start runs
 * the whole sequence on a worker thread.
 */
public class TvAppSession {
    private static String TAG = TvAppSession.class.getSimpleName();
    /**
     * setHost replaces this; buildUploadUrl reads it on each call.
     */
    private String host = "logs.example";
    Context context;
    /**
     * Empty until createLogZipPath runs.
     */
    private String logZipPath = "";

    public TvAppSession(Context context) {
        this.context =context;
    }

    final String buildUploadUrl() {
        // 4 only when Ethernet is both the preferred network and available; otherwise 1.
        int network_type = (NetworkUtils.isEthernetPreferred(context) && NetworkUtils.isEthernetAvailable(context))? 4 : 1;

        int player_type = 3;
        int play_mode = 1;
        int log_type = 0;
        int download_type = 0;
        int omx = 1;
        int has_ad = 0;
        int has_sdcard = 0;
        StringBuilder stringBuilder = new StringBuilder("http://" + this.host + "/client_log/client_log_upload?");
        stringBuilder.append("platform=1001--t_box");
        stringBuilder.append("&app_version=" + AppUtils.getAppVersionName(context));
        stringBuilder.append("&qq=" + 0);
        stringBuilder.append("&guid=" + Cocos2dxHelper.getGUID());
        // userid is the absolute value of the android_id string's hashCode. For an id of "abc" it
        // is 96354.
        stringBuilder.append("&userid=" + Math.abs(NetworkUtils.getAndroidId(context).hashCode()));
        stringBuilder.append("&deviceid=" + NetworkUtils.getAndroidId(context));
        stringBuilder.append("&errcode=" + 0);
        stringBuilder.append("&error=" + 0);
        stringBuilder.append("&player_type=" + player_type);
        stringBuilder.append("&log_type=" + log_type);

        stringBuilder.append("&sys_version=" + Build.VERSION.RELEASE);
        stringBuilder.append("&play_mode=" + play_mode);
        stringBuilder.append("&network_type=" + network_type);
        stringBuilder.append("&download_type=" + download_type);
        stringBuilder.append("&omx=" + omx);
        stringBuilder.append("&has_sdcard=" + has_sdcard);
        stringBuilder.append("&has_ad=" + has_ad);
        return stringBuilder.toString();
    }

    /**
     * Posts the file as multipart part "source". On success the archive at logZipPath is deleted,
     * so createLogZipPath must have run first. On an exception the archive stays. The client is
     * shut down either way.
     */
    final void upload(File file, String url) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

            // Read timeout and connect timeout are both 12000 ms, so a stalled request gives up
            // after about 12 seconds.
            httpClient.getParams().setIntParameter("http.socket.timeout", 12000);
            httpClient.getParams().setIntParameter("http.connection.timeout", 12000);
            httpClient.getParams().setParameter("charset", "utf-8");
            MultipartEntity multipartEntity = new MultipartEntity();
            // The endpoint receives the file in a part named "source".
            multipartEntity.addPart("source", new FileBody(file, "application/gzip"));
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(multipartEntity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Any status code counts as success; the code is only logged before the archive is
            // deleted.
            if (httpResponse != null) {
                TVCommonLog.i(TAG, "statusCode: " + httpResponse.getStatusLine().getStatusCode());
            }

            // Uses the stored logZipPath, not the file argument. The two match when called from
            // SessionUploadTask.
            new File(this.logZipPath).delete();
        } catch (FileNotFoundException e) {
            TVCommonLog.e(TAG, "FileNotFoundException: " + e);
        } catch (ClientProtocolException e) {
            TVCommonLog.e(TAG, "ClientProtocolException: " + e);
        } catch (IOException e) {
            TVCommonLog.e(TAG, "IOException: " + e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Walks the tree depth first. Each directory's name is appended to the prefix before
     * recursing, so the root directory becomes the first path segment. Zipping logs/ holding a.txt
     * and sub/b.txt gives entries logs/a.txt and logs/sub/b.txt. A root that is a plain file gives
     * one entry named after the file alone.
     */
    private void addToZip(File file, ZipOutputStream zos, String parentDirectoryPath) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                this.addToZip(file1, zos, parentDirectoryPath + file.getName() + File.separator);
            }
        } else {
            String zipFilePath = "";
            if (!"".equals(parentDirectoryPath)) {
                zipFilePath = parentDirectoryPath + file.getName();
            } else {
                zipFilePath = file.getName();
            }

            ZipEntry zipEntry = new ZipEntry(zipFilePath);
            BufferedInputStream bis = null;
            try {
                // A failure while copying one file is logged and the walk continues. putNextEntry
                // for the next file closes the current entry.
                zos.putNextEntry(zipEntry);
                bis = new BufferedInputStream(new FileInputStream(file));
                int size = -1;
                // Copies in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                while ((size = bis.read(buffer)) != -1) {
                    zos.write(buffer, 0, size);
                }
            } catch (IOException e) {
                TVCommonLog.e(TAG, "IOException: " + e);
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException ex) {
                    TVCommonLog.e(TAG, "IOException: " + ex);
                }
            }
        }
    }

    final String createLogZipPath() {
        this.logZipPath = DailyLogUtil.getLogZipPath(this.context)
                + File.separator + System.currentTimeMillis() + ".log.gz";
                return this.logZipPath;

    }

    final void pause() {
        try {
            // Waits 100 ms before the upload steps begin; an interrupt only cuts the wait short
            // and is logged.
            Thread.sleep(100);
        } catch (InterruptedException ie) {
            TVCommonLog.e(TAG, "InterruptedException: " + ie);
        }
    }

    final void zipLogs(File file, String zipFilePath) {
        ZipOutputStream zos = null;
        try {
            // Fails with FileNotFoundException when the target directory does not exist. Nothing
            // is zipped then, yet SessionUploadTask still calls upload on the path.
            zos =  new ZipOutputStream(new FileOutputStream(zipFilePath));
            this.addToZip(file, zos, "");
            zos.flush();
        } catch (FileNotFoundException e) {
            TVCommonLog.e(TAG, "FileNotFoundException: " + e);
        } catch (IOException e) {
            TVCommonLog.e(TAG, "IOException: " + e);
        } finally {
            try {
                if(zos != null) {
                    // Closing writes the zip's central directory, so the archive is complete only
                    // after this.
                    zos.close();
                }

            } catch (IOException ex) {
                TVCommonLog.e(TAG, "IOException: " + ex);
            }
        }
    }

    public void start() {
        // Each call starts a new thread and returns at once; the caller gets no result.
        new Thread(new SessionUploadTask(this)).start();
    }

    public void setHost(String host1) {
        // Takes effect on the next buildUploadUrl call.
        this.host = host1;
    }
}
