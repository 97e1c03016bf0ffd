/*
 * Runnable posted to the status bar's handler that tells the adapter to stop its loading display
 * and then, if the manager still holds the loading item, removes it and redraws; any exception is
 * logged and swallowed.
 */
package com.lanvenex.statusbarbase.view;

import com.lanvenex.statusbarbase.item.ItemType;
import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class HideLoadingTask implements Runnable {

    final StatusBarView  statusBar;

    HideLoadingTask(StatusBarView statusBar) {
        this.statusBar = statusBar;
    }

    @Override
    public void run() {
        try {
            this.statusBar.adapter.hideLoading();
            StatusBarItem loadingItem = this.statusBar.itemManager
                    .getItemByName(ItemType.LOADING.key);
            if (loadingItem != null) {
                StatusBarLog.d(StatusBarView.TAG, "hideLoading.remove");
                this.statusBar.itemManager.removeItem(loadingItem, true);
                // Redraws only when an item was actually removed, and false skips the 20 ms delay
                // that scheduleUpdate otherwise applies.
                this.statusBar.scheduleUpdate(false);
            }
        } catch (Exception ex) {
            StatusBarLog.e(StatusBarView.TAG, "mHandler.post hideLoading error :"
                    + ex.getMessage());
        }
    }

}
