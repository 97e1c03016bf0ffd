/*
 * Handles a click on a status bar item. It reads the item from the clicked view's tag and runs the
 * item's command through DeviceInfo.startItemCommand; on success it queues message 12 to hide the
 * bar 180 ms later. Each click with a command is then reported, with an extra report carrying the
 * message count when the command is the message action. Any exception is logged and swallowed.
 */
package com.lanvenex.statusbarbase.view;

import android.view.View;
import android.widget.AdapterView;

import com.lanvenex.statusbarbase.item.ItemType;
import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.report.ReportManager;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.AppConfig;
import com.lanvenex.statusbarbase.util.DeviceInfo;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final StatusBarView owner;


    ItemClickHandler(StatusBarView owner) {
        this.owner=owner;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        try {
            StatusBarItem item = (StatusBarItem) view.getTag();
            // A view with no item in its tag is ignored.
            if (null == item) {
                return;
            }

            String cmd = item.getContent();
            // An item whose content is null or empty has no command, so nothing is run or
            // reported.
            if (null == cmd || "".equals(cmd)) {
                return;
            }


            // The hide is queued only when startItemCommand returns true. It is queued before the
            // reports, so it still happens if reporting throws.
            if (DeviceInfo.startItemCommand(owner.context, item.getName(), cmd)) {
                // 12: hide the status bar
                owner.handler.sendEmptyMessageDelayed(12, 180L);
            }

            ReportManager.reportIconClick(owner.context, AppConfig.APP_NAME,
                    item.getName());

            // The extra report is sent whether or not startItemCommand succeeded.
            if (ItemType.MESSAGE.action.equals(cmd)) {
                ReportManager.reportMsgIconClick(owner.context,
                        AppConfig.APP_NAME,
                        owner.itemManager.getMessageCount());
            }

        } catch (Exception e) {
            StatusBarLog.e(StatusBarView.TAG, "mOnItemClickListener error : " + e.getMessage());
        }
    }

}
