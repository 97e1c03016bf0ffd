/*
 * Records the item behind a newly selected list cell as the status bar's focus item and refreshes
 * the bar.
 */
package com.lanvenex.statusbarbase.view;

import android.view.View;
import android.widget.AdapterView;

import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final StatusBarView  statusBar;

    ItemSelectedListener(StatusBarView statusBar) {
        this.statusBar = statusBar;
    }


    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        try {
            // The cell's tag carries its StatusBarItem; a cell without one is ignored, and an
            // exception such as a null view is logged rather than thrown.
            StatusBarItem currentItem = (StatusBarItem) view.getTag();
            if (currentItem != null) {
                StatusBarLog.d(StatusBarView.TAG, "onItemSelected.item=" + currentItem.getName());
                // Marks the item's resource as focused and stores its name for
                // getCurrentFocusItem, then asks for a delayed redraw so rapid selection changes
                // merge into one update.
                statusBar.itemManager.updateItemResource(currentItem.getName(), true);
                statusBar.focusItemName = currentItem.getName();
                statusBar.scheduleUpdate(true);
            }
        } catch (Exception ex) {
            StatusBarLog.e(StatusBarView.TAG, "mSelectedListener error : " + ex.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
