/*
 * Keeps the list selection on the focused item as items are added or removed. The sign of number
 * gives the kind of change: a positive value re-reads the focused item's index, and a negative
 * value either shifts the selection or moves focus, depending on whether the removed item held
 * focus.
 */
package com.lanvenex.statusbarbase.view;

import com.lanvenex.statusbarbase.item.ItemListener;
import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class NumberChangeHandler implements ItemListener {
    final StatusBarView owner;

    NumberChangeHandler( StatusBarView owner) {
        this.owner=owner;
    }
    @Override
    public void onItemChanged(int number, StatusBarItem item) {
        StatusBarLog.d(StatusBarView.TAG, "OnItemNumberChanged.count=" + number);
        try {
            // After an addition, the focused item's new index is looked up by name rather than
            // adjusted arithmetically.
            if (number > 0) {
                int position = owner.itemManager.indexOfName(owner.focusItemName);
                owner.listView.setSelectItemIndex(position);
            } else if (number < 0 && !item.getName().equals(owner.focusItemName)) {
                // Another item is being removed: the selection shifts by the change only if that
                // item stands before it. For example, focus at index 5, index 2 removed, selects 4.
                int position = owner.itemManager.indexOfName(owner.focusItemName);
                owner.listView.setSelectItemIndex(owner.itemManager.indexOfName(item.getName()) < position
                        ? position + number : position);
            } else if (number < 0 && item.getName().equals(owner.focusItemName)) {
                // When the focused item itself is removed, focus moves to the next item, or to the
                // previous one if there is no next. That item gets its focused resource, becomes
                // focusItemName and triggers a redraw.
                StatusBarItem rightItem = owner.itemManager.getGlobalNextItem(item);
                if (null == rightItem) {
                    rightItem = owner.itemManager.getGlobalPreItem(item);
                    owner.listView.setSelectItemIndex(owner.itemManager.indexOfName(rightItem.getName()));
                } else {
                    owner.listView.setSelectItemIndex(owner.itemManager.indexOfName(rightItem.getName()));
                }

                owner.itemManager.updateItemResource(rightItem.getName(), true);
                owner.focusItemName = rightItem.getName();
                owner.scheduleUpdate(true);
            }
        } catch (Exception e) {
            StatusBarLog.e(StatusBarView.TAG,
                    "OnItemNumberChanged error : " + e.getMessage());
        }
    }
}
