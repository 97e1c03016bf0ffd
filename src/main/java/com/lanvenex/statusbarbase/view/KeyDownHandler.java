/*
 * Interprets key presses while the status bar has focus. Back and down release focus. Right and
 * left move focus to the next or previous item across the whole item list, setting focusItemName
 * before calling switchFocusItem. Enter and center open search or the message view when one of
 * those items holds focus. The return value tells the caller whether the key was consumed. An
 * exception is logged, and the result stays false unless a target item was already found.
 */
package com.lanvenex.statusbarbase.view;

import android.view.KeyEvent;

import com.lanvenex.statusbarbase.item.ItemType;
import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class KeyDownHandler implements KeyLayoutListener {
    final StatusBarView owner;

    KeyDownHandler(StatusBarView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // once a target item is found the key counts as handled, even if switching fails
        boolean handled = false;
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    owner.releaseFocus();
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right finds the source item by focusItemName, while left uses
                    // getCurrentFocusItem.
                    StatusBarItem srcItem = owner.itemManager.getItemByName(owner.focusItemName);
                    if (null == srcItem) {
                        return false;
                    }
                    StatusBarItem rightItem = owner.itemManager.getGlobalNextItem(srcItem);
                    if (null == rightItem) {
                        return false;
                    }
                    handled = true;
                    StatusBarLog.i(StatusBarView.TAG, "onKeyDown  " + rightItem.getName());
                    owner.focusItemName = rightItem.getName();
                    owner.switchFocusItem(srcItem, rightItem);
                    return true;
                }

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    StatusBarItem srcItem = owner.getCurrentFocusItem();
                    if (null == srcItem) {
                        return false;
                    }
                    StatusBarItem leftItem = owner.itemManager.getGlobalPreItem(srcItem);

                    if (null == leftItem) {
                        return false;
                    }
                    // Left is refused when both the current and the previous item are fixed, so
                    // focus cannot move leftwards from one fixed item to another; right has no
                    // such check.
                    if (owner.itemManager.isFixed(srcItem) && owner.itemManager.isFixed(leftItem)) {
                        return false;
                    }

                    handled = true;
                    owner.focusItemName = leftItem.getName();
                    owner.switchFocusItem(srcItem, leftItem);
                    return true;
                }

                // For any other focused item, the case falls through to default and the method
                // returns false.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    if (owner.focusItemName.equals(ItemType.SEARCH.key)) {
                        owner.enterSearch();
                        return true;
                    } else if (owner.focusItemName.equals(ItemType.MSGSHOW.key)) {
                        owner.enterMsgshow();
                        return true;
                    }
                }
                default:
            }
        } catch (Exception e) {
            StatusBarLog.e(StatusBarView.TAG, "mKeyDownListener error : " + e.getMessage());
        }

        return handled;
    }
}
