/*
 * Maps the broadcasts registered in AutoCloseManager.init onto that manager. A launcher change
 * closes the app. Screen off and screen on set isScreenOn.
 */
package com.lanvenex.tvapp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;

class AutoCloseReceiver extends BroadcastReceiver {
    final AutoCloseManager manager;

    AutoCloseReceiver(AutoCloseManager autoCloseManager) {
        this.manager = autoCloseManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // These literals match the action strings held in AutoCloseManager.
        if ("com.konka.ACTION_LAUNCHER_CHANGE".equals(action)) {
            // Closes at once, whatever the current count.
            this.manager.close();
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {

            TVCommonLog.i("AutoCloseManager", "isScreenOff ");
            this.manager.isScreenOn = false;
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {

            TVCommonLog.i("AutoCloseManager", "isScreenOn ");
            this.manager.isScreenOn = true;
        } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {

            // Closing system dialogs is treated like screen off, so a release to zero after it
            // does not auto-close.
            TVCommonLog.i("AutoCloseManager", "isScreenOn ");
            this.manager.isScreenOn = false;
        }
    }
}
