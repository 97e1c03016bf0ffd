/*
 * Passes each updated item from the item listener to owner.refreshLeftItem. Any exception from the
 * refresh is logged here, so it does not reach the caller that reported the update.
 */
package com.lanvenex.statusbarbase.view;

import com.lanvenex.statusbarbase.item.LeftItemListener;
import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class UpdateLeftHandler implements LeftItemListener {
    final StatusBarView owner;

    UpdateLeftHandler(StatusBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemUpdated(StatusBarItem item) {
        try {
            owner.refreshLeftItem(item);
        } catch (Exception e) {
            StatusBarLog.e(StatusBarView.TAG,
                    " onUpdateLeft error :" + e.getMessage());
        }
    }
}
