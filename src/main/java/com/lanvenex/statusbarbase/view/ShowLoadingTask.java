/*
 * Runnable posted to the status bar's handler that makes the loading item visible, either by
 * enabling the existing one or by creating, enabling and adding a new one.
 */
package com.lanvenex.statusbarbase.view;

import com.lanvenex.statusbarbase.item.ItemType;
import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class ShowLoadingTask implements Runnable {
    final StatusBarView statusBar;

    ShowLoadingTask(StatusBarView statusBar) {
        this.statusBar = statusBar;
    }

    @Override
    public void run() {
        try {
            StatusBarItem item = this.statusBar.itemManager.getItemByName(ItemType.LOADING.key);
            if (item != null) {
                item.setEnabled(true);
                // Both branches redraw at once, with no delay.
                this.statusBar.scheduleUpdate(false);
            } else {
                StatusBarLog.d(StatusBarView.TAG, "showLoading.item is null.");
                item = this.statusBar.itemManager.createItem(ItemType.LOADING.key);
                item.setEnabled(true);
                this.statusBar.itemManager.addItem(item, true);
                this.statusBar.scheduleUpdate(false);
            }

            // The adapter is told to show loading only after the item exists, and any failure in
            // the body is logged so the handler keeps running.
            if (this.statusBar.adapter != null) {
                this.statusBar.adapter.showLoading();
            }
        } catch (Exception ex) {
            StatusBarLog.e(StatusBarView.TAG, "mHandler.post showLoading error :" + ex.getMessage());
        }
    }

}
