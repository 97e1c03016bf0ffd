/*
 * Calls the activity's installApk when the attached view is clicked.
 */
package com.lanvenex.music;

import android.view.View;

class UpgradeConfirmListener implements View.OnClickListener {
    final UpgradeConfirmActivity activity;

    UpgradeConfirmListener(UpgradeConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.installApk();
    }
}
