/*
 * When the list reports that an item lost selection, it switches that item's resource to the
 * unfocused state by calling updateItemResource with false, then schedules a redraw. Views without
 * an item tag are skipped, and exceptions are logged.
 */
package com.lanvenex.statusbarbase.view;

import android.view.View;
import android.widget.AdapterView;

import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class ItemUnselectedHandler implements HorizontalListViewRtL.OnItemUnselectedListener {
    final StatusBarView owner;

    ItemUnselectedHandler(StatusBarView owner){
        this.owner=owner;
    }
	@Override
	public void onItemUnselected(AdapterView parent, View view, int position,
			long id) {
		try {
			StatusBarItem item = (StatusBarItem) view.getTag();
			if (null != item) {
				owner.itemManager.updateItemResource(item.getName(), false);
				owner.scheduleUpdate(true);
			}
		} catch (Exception e) {
			StatusBarLog.e(StatusBarView.TAG,
					"onItemUnselected error : " + e.getMessage());
		}
	}

}
