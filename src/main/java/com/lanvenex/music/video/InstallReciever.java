/*
 * Listens for package-added broadcasts and, when the added package is the video app, looks up its
 * installed package info and reports a successful setup with its version code and name. An empty
 * package name or a failed lookup ends the handling with at most a log line.
 */
package com.lanvenex.music.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.lanvenex.music.helper.AppUtil;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.utils.log.TVCommonLog;

public class InstallReciever extends BroadcastReceiver {

    private String logTag = "InstallReciever";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TVCommonLog.i(logTag, "onReceive:" + action);
        if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
            // For package broadcasts the data URI's scheme-specific part holds the package name.
            String pkgName = intent.getData().getSchemeSpecificPart();
            TVCommonLog.i(logTag, "installed apk pkg:"+ pkgName);
            if (TextUtils.isEmpty(pkgName)){
                return;
            }

            if (pkgName.equals("com.lanvenex.video")){
                PackageInfo packageInfo = AppUtil.getPackageInfo(context, pkgName);
                if (packageInfo == null){
                    TVCommonLog.i(logTag, "installed get packageInfo failed ");
                    return;
                }
                TVCommonLog.i(logTag, "installed apk pkg, page Name : "
                        + packageInfo.packageName + " versionCode" + packageInfo.versionCode + " versionName:" + packageInfo.versionName);
                ReportHelper.reportVideoSetupSuccess(context,  packageInfo.versionCode, packageInfo.versionName);
            }
        }
    }

}
