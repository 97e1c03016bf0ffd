/*
 * Callback that ItemManager invokes with tag 1 after adding an item and -1 just before removing
 * one.
 */
package com.lanvenex.statusbarbase.item;

public interface ItemListener {

	public void onItemChanged(int tag, StatusBarItem item);
}
