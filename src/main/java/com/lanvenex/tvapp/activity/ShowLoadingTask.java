/*
 * Runnable that shows the given activity's loading views when run; postShowLoading posts it.
 */
package com.lanvenex.tvapp.activity;

class ShowLoadingTask implements Runnable {

    final WebBaseActivity activity;

    ShowLoadingTask(WebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoading();
    }

}
