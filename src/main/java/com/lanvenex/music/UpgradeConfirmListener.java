package com.lanvenex.music;

import android.view.View;

class UpgradeConfirmListener implements View.OnClickListener {
    final UpgradeConfirmActivity activity;

    UpgradeConfirmListener(UpgradeConfirmActivity upgradeVtyDialog) {
        activity = upgradeVtyDialog;
    }

    @Override
    public void onClick(View v) {
        // Starts the install. This listener does not finish the activity itself.
        activity.installApk();
    }
}
