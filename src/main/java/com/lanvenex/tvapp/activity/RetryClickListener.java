/*
 * Click listener that forwards any click to the activity's onRetry; showErrorViews installs it on
 * the refresh button.
 */
package com.lanvenex.tvapp.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final BaseActivity activity;

    RetryClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRetry();
    }
}
