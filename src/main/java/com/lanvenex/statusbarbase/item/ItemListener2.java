package com.lanvenex.statusbarbase.item;

/**
 * Receives left-side items after their state changes or is re-reported.
 */
public interface ItemListener2 {

    public void onItemUpdated(StatusBarItem item);
}
