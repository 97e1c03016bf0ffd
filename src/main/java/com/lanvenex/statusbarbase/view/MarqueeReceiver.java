/*
 * Listens for broadcasts that show or remove a marquee message. A show broadcast is parsed into
 * owner.msgData; if parsing succeeds, it posts message 15 to display the message and reports that
 * it was shown. A remove broadcast hides the marquee only when the marquee is running and the
 * broadcast's message id and database row id both match the message held in msgData.
 */
package com.lanvenex.statusbarbase.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.statusbarbase.report.ReportManager;
import com.lanvenex.statusbarbase.server.control.StatusBarConst;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.AppConfig;

class MarqueeReceiver extends BroadcastReceiver {
    final StatusBarView owner;

    MarqueeReceiver(StatusBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StatusBarLog.d(StatusBarView.TAG, "showmsg.receive broadcast.");

        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        if (StatusBarConst.BROADCAST_SHOW_MSG.equals(action)) {
            if (owner.msgData.parseIntent(owner.context, intent)) {
                StatusBarLog.d(StatusBarView.TAG, "showmsg.send handler msg.");
                // 15: show the marquee message
                owner.handler.sendEmptyMessage(15);
                ReportManager.reportMsgShow(owner.context, AppConfig.APP_NAME,
                        owner.msgData.scope, owner.msgData.type, owner.msgData.messageId);
            }
        } else if (StatusBarConst.BROADCAST_REMOVE_MSG.equals(action)) {

            String msgId = intent.getStringExtra("message_id");
            // A missing row id defaults to -1, which the next check treats like a missing message
            // id, so the broadcast is ignored.
            int rowId = intent.getIntExtra("db_row_id", -1);

            if (!(msgId == null || rowId < 0)) {

                boolean isRunning = owner.msgMarqueeView.isRunning();

                // Requiring both ids to match stops the removal of a different message from hiding
                // the one on screen.
                if (isRunning && msgId.equals(owner.msgData.messageId)
                        && rowId == owner.msgData.dbRowId) {
                    owner.hideMsg();
                }
            }
        }
    }

}
