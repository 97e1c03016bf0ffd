package com.lanvenex.tvapp.manager;

import android.app.Activity;

import com.lanvenex.tvapp.activity.BaseActivity;
import com.lanvenex.utils.log.TVCommonLog;

/**
 * The last step of AutoCloseManager.close: finishes the app's open activities (those BaseActivity keeps in its list),
 * each on its own UI thread.
 */
class AutoCloseTask implements Runnable {
    final AutoCloseManager manager;

    AutoCloseTask(AutoCloseManager autoCloseManager) {
        this.manager = autoCloseManager;
    }

    @Override
    public void run() {
        Object[] activities = BaseActivity.mActivityList.toArray();
        TVCommonLog.i("AutoCloseManager", "auto close activities :" + activities.length);
        for (Object item : activities) {
            final Activity activity = (Activity) item;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
