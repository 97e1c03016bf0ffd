/*
 * Keeps status bar items in a list sorted by ascending order value and answers lookups and
 * focus-navigation queries over it. addItem inserts at the sorted position and removeItem drops an
 * item, each optionally telling the single registered ItemListener. Focus moves by order:
 * getPreFocusItem finds a higher-order visible neighbour, getNextFocusItem a lower-order one, and
 * getDefaultFocusItem the highest-order item that is both available and visible. Most methods
 * catch and log their own exceptions, returning 0, -1 or null instead of throwing.
 */
package com.lanvenex.statusbarbase.item;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ItemManager {

	/**
	 * Raw list of StatusBarItem entries; addItem keeps it sorted by getOrder, so list position
	 * follows order value.
	 */
	protected List items;
	private ItemListener listener;
	private String tag = "ItemManager";
	
	protected ItemManager() {
		items = new LinkedList<StatusBarItem>();
	}

	public int getCount() {
		int nCount = 0;
		try {
			nCount = items.size();
		} catch (Exception ex) {

		}
		return nCount;
	}
	
	/**
	 * An item with a null name throws inside the loop; that is logged and also yields -1.
	 */
	public int indexOfName(String strName) {
		try {
			for (int i = 0; i < items.size(); i++) {
				if(((StatusBarItem)items.get(i)).getName().equals(strName)) {
					return i;
				}
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "getCurrentPositionByName :" + ex.getMessage());
		}
		return -1;
	}
	
	public StatusBarItem getFocusItem() {
		try {
			Iterator iterator = items.iterator();
			while(iterator.hasNext()) {
				StatusBarItem item = (StatusBarItem)iterator.next();
				if(item.isFocused()) {
					return item;
				}
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "getFocusItem :" + ex.getMessage());
		}
		return null;
	}
	
	public StatusBarItem getItem(int position) {
		StatusBarItem item = null;
		try {
			item = (StatusBarItem) items.get(position);
		} catch (Exception ex) {
			StatusBarLog.i(tag, " getItem :" + ex.getMessage());
		}
		return item;
	}
	
	/**
	 * Scanning from the front returns the lowest-order visible item above the given order; with
	 * orders 1, 3, 5 and an order-3 item it returns the order-5 item if it is visible.
	 */
	public StatusBarItem getPreFocusItem(StatusBarItem item) {
		try {
			for (int index = 0; index < items.size(); index++) {
				if (((StatusBarItem)items.get(index)).isVisible() && ((StatusBarItem)items.get(index)).getOrder() > item.getOrder()) {
					return (StatusBarItem)items.get(index);
				}
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "getPreFocusItem :" + ex.getMessage());
		}
		return null;
	}
	
	public StatusBarItem getItemByName(String strName) {
		try {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				StatusBarItem item = (StatusBarItem)iterator.next();
				if (item != null && item.getName().equals(strName)) {
					return item;
				}
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "getItemByName :" + ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Only visible items are unfocused; a hidden item keeps whatever focus flag it had.
	 */
	public void clearFocus() {
		try {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				StatusBarItem item = (StatusBarItem)iterator.next();
				if (item.isVisible()) {
					item.setFocused(false);
				}
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "clearAllItemFocus :" + ex.getMessage());
		}
	}
	
	/**
	 * The insert index is the number of items with a smaller order, which keeps the list sorted
	 * and puts a new item ahead of existing items with the same order; with orders 1, 3, 5 a new
	 * order-3 item goes to index 1.
	 */
	public void addItem(StatusBarItem item, boolean bNotify) {
		int count = items.size();
		try {
			int index = 0;
			for (int i = 0; i < items.size(); i++) {
				if (item.getOrder() > ((StatusBarItem)items.get(i)).getOrder()) {
					index++;
				}
			}
			items.add(index, item);
			if (listener != null && items.size() > count && bNotify) {
				// 1: item added
				listener.onItemChanged(1, item);
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "addItem :" + ex.getMessage());
		}
	}
	
	public void setListener(ItemListener itemListener) {
		listener = itemListener;
	}
	
	/**
	 * Counts items that are available (enabled and selectable); their visible flag is not checked.
	 */
	public int getVisibleCount() {
		int count = 0;
		try {
			for (int i = 0; i < items.size(); i++) {
				if (((StatusBarItem)items.get(i)).isAvailable()) {
					count++;
				}
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "getVisibleItemNums :" + ex.getMessage());
		}
		
		return count;
	}
	
	public StatusBarItem getDefaultFocusItem() {
		try {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (((StatusBarItem)items.get(i)).isAvailable() && ((StatusBarItem)items.get(i)).isVisible()) {
					return (StatusBarItem)items.get(i);
				}
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "getDefaultFocusItem :" + ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Scanning from the end returns the highest-order visible item below the given order; the loop
	 * stops at index 1, so the first item is never returned, and null comes back when nothing
	 * qualifies.
	 */
	public StatusBarItem getNextFocusItem(StatusBarItem item) {
		try {
			for (int i = items.size() - 1; i > 0; i--) {
				if (((StatusBarItem)items.get(i)).getOrder() < item.getOrder() && ((StatusBarItem)items.get(i)).isVisible()) {
					return (StatusBarItem)items.get(i);
				}
			}
		} catch (Exception ex) {
			StatusBarLog.i(tag, "getNextFocusItem :" + ex.getMessage());
		}
		return null;
	}
	
	/**
	 * The listener hears of the removal while the item is still in the list, and is called even if
	 * the item was never in it.
	 */
	public void removeItem(StatusBarItem item, boolean bNotify) {
		if (item != null) {
			try {
				if (listener != null && bNotify) {
					// -1: item removed
					listener.onItemChanged(-1, item);
				}
				items.remove(item);
			} catch (Exception ex) {
				StatusBarLog.i(tag, "removeItem :" + ex.getMessage());
			}
		}
	}
}
