/*
 * On each received broadcast, reads the message count for AppConfig.MSG_PACKAGE. It schedules a
 * redraw when updateMessageCount reports a change and sends a report when the count exceeds what
 * getMessageCount returns. Finally it stores the count with setMessageCount.
 */
package com.lanvenex.statusbarbase.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.statusbarbase.report.ReportManager;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.AppConfig;
import com.lanvenex.statusbarbase.util.DeviceInfo;

class MsgReceiver extends BroadcastReceiver {
    final StatusBarView owner;

    MsgReceiver(StatusBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int count = DeviceInfo.getMsgCount(owner.context, AppConfig.MSG_PACKAGE);
        StatusBarLog.d(StatusBarView.TAG, " MsgMonitor onReceive getMsgCount :"
                + count + ", lastCount :" + owner.itemManager.getMessageCount());
        if (owner.itemManager.updateMessageCount(count)) {
            owner.scheduleUpdate(true);
        }
        // This comparison runs after updateMessageCount and before setMessageCount, so it sees
        // whatever count the item manager holds at that point.
        if (count > owner.itemManager.getMessageCount()) {
            ReportManager.reportMsgIconShow(owner.context, AppConfig.APP_NAME, count);

        }
        owner.itemManager.setMessageCount(count);
    }

}
