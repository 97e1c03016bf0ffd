/*
 * Callback that StatusBarItemManager uses to report each changed left-group item.
 */
package com.lanvenex.statusbarbase.item;

public interface LeftItemListener {

    public void onItemUpdated(StatusBarItem item);
}
