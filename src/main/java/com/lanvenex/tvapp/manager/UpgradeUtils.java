/*
 * Starts the auto-upgrade and message center services, then asks the upgrade service whether this
 * app must be force-upgraded. checkForceUpgrade sends both start intents, reads a boolean keyed by
 * this app's package name from the upgrade package's shared preferences, and broadcasts a
 * force-upgrade request when it is true. Any failure reading the preferences counts as false.
 */
package com.lanvenex.tvapp.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanvenex.utils.log.TVCommonLog;

public class UpgradeUtils {
    private static final String TAG = "UpgradeUtils";
    private static final String UPGRADE_SERVER_PACKEGE_NAME = "com.lanvenex.autoupgrade";

    private static void sendForceUpgradeBroadcast(Context context) {
        Intent intent = new Intent();
        // The intent carries only an action, with no target package or extras, so any receiver
        // registered for this action gets it.
        intent.setAction("com.lanvenex.autoupgrade.Force_Upgrade");
        TVCommonLog.d(TAG, "intent: " + intent.getAction());
        context.sendBroadcast(intent);
    }

    /**
     * Reads the force-upgrade flag for this package from the upgrade service's shared preferences.
     */
    private static boolean isForceUpgrade(Context context) {
        boolean forceUpgrade = false;
        try {
            // createPackageContext throws if the upgrade package is not installed; the catch then
            // leaves the flag false.
            SharedPreferences sharedPreferences = context
                    .createPackageContext(UPGRADE_SERVER_PACKEGE_NAME, Context.CONTEXT_IGNORE_SECURITY)
                    .getSharedPreferences("upgrade_shared_reference", Context.MODE_MULTI_PROCESS);
            TVCommonLog.d(TAG, "packageName: " + context.getPackageName());
            // A missing key defaults to false, so a package the service never flagged is not
            // force-upgraded.
            forceUpgrade = sharedPreferences.getBoolean(context.getPackageName(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forceUpgrade;
    }

    /**
     * Starts the upgrade and message center services, then broadcasts a force-upgrade
     * request if the upgrade service has flagged this package.
     */
    public static boolean checkForceUpgrade(Context context, int romType) {
        Intent upgradeIntent = new Intent();
        upgradeIntent.setAction("auto_upgrade_start");
        upgradeIntent.setPackage(UPGRADE_SERVER_PACKEGE_NAME);
        // startService is asynchronous, so the flag read below reflects what the service had
        // stored before this call.
        context.startService(upgradeIntent);
        Intent messageCenterIntent = new Intent();
        messageCenterIntent.setAction("message_center_start");
        messageCenterIntent.setPackage("com.lanvenex.message.center");
        context.startService(messageCenterIntent);
        if (context == null || romType < 1) {
            TVCommonLog.d(TAG, "packageName: " + context.getPackageName() + ", romType: " + romType);
        }
        boolean forceUpgrade = isForceUpgrade(context);
        TVCommonLog.d(TAG, "isForceUpgrade: " + forceUpgrade);
        if (forceUpgrade) {
            sendForceUpgradeBroadcast(context);
        }
        return forceUpgrade;
    }
}
