package com.lanvenex.statusbarbase.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.DiskUtils;

class DiskReceiver extends BroadcastReceiver {
    final StatusBarView owner;

    DiskReceiver(StatusBarView owner) {
        this.owner=owner;
    }
	@Override
	public void onReceive(Context context, Intent intent) {
        // The disk count is stored in diskCount even when no item changes.
        owner.diskCount = DiskUtils.getDiskCount(context);

		// A redraw happens only when updateUsbCount reports a change.
		if (owner.itemManager.updateUsbCount(owner.diskCount)) {
			StatusBarLog.d(StatusBarView.TAG, "DiskMonitor notifyDataSetChanged");
			owner.scheduleUpdate(true);
		}
	}

}
