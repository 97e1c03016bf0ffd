/*
 * Runnable that hides the given activity's loading views when run; postHideLoading posts it.
 */
package com.lanvenex.tvapp.activity;

class HideLoadingTask implements Runnable {

    final WebBaseActivity activity;

    HideLoadingTask(WebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoading();
    }

}
