/*
 * Closes the UpgradeConfirmActivity by calling finish when the attached view is clicked.
 */
package com.lanvenex.music;

import android.view.View;

class UpgradeCancelListener implements View.OnClickListener {
    final UpgradeConfirmActivity activity;

    UpgradeCancelListener(UpgradeConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
