/*
 * Counts active users and shuts the app down when the count falls back to zero while the screen is
 * on. Callers pair addCount with releaseCount. init registers AutoCloseReceiver, which updates
 * isScreenOn and calls close directly on a launcher-change broadcast. close unregisters the
 * receiver, calls onTerminate, and releases audio focus through AudioFocusManager. It then starts
 * an AutoCloseTask on a new thread.
 */
package com.lanvenex.tvapp.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.lanvenex.utils.log.TVCommonLog;

public class AutoCloseManager {
    private final String closeSystemDialogsAction;
    /**
     * Starts true and is written by AutoCloseReceiver as screen broadcasts arrive.
     */
    boolean isScreenOn;
    private int count;
    private Application application;
    private final String launcherChangeAction;
    /**
     * Both count methods do nothing unless this is true.
     */
    private boolean enabled;
    private final String screenOffAction;
    private final String screenOnAction;
    private static byte[] lock = new byte[0];
    private static AutoCloseManager instance = null;
    private BroadcastReceiver receiver;

    public static AutoCloseManager getInstance() {
        if (AutoCloseManager.instance == null) {
            synchronized (lock) {
                if (AutoCloseManager.instance == null)
                    AutoCloseManager.instance = new AutoCloseManager();
            }
        }

        return AutoCloseManager.instance;
    }

    private AutoCloseManager() {
        this.count = 0;
        this.enabled = true;
        this.screenOffAction = "android.intent.action.SCREEN_OFF";
        this.screenOnAction = "android.intent.action.SCREEN_ON";
        this.closeSystemDialogsAction = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
        this.launcherChangeAction = "com.konka.ACTION_LAUNCHER_CHANGE";
        this.isScreenOn = true;
        this.receiver = new AutoCloseReceiver(this);
    }

    public void addCount() {
        if (this.enabled) {
            synchronized (AutoCloseManager.lock) {
                // Only the change is locked; the log line reads count after the lock is released.
                ++this.count;
            }

            TVCommonLog.i("AutoCloseManager", "addCount count :" + this.count);
        }
    }

    public void init(Application application) {
        // Registers only on the first call; later calls, even with another Application, are
        // ignored.
        if (this.application == null) {
            this.application = application;
            IntentFilter filter = new IntentFilter();
            filter.addAction(this.launcherChangeAction);
            filter.addAction(this.screenOnAction);
            filter.addAction(this.screenOffAction);

            // The filter holds the launcher-change, screen-on and screen-off actions.
            this.application.registerReceiver(this.receiver, new IntentFilter(filter));
        }
    }

    public void releaseCount() {
        if (this.enabled) {
            synchronized (AutoCloseManager.lock) {
                --this.count;
            }

            TVCommonLog.i("AutoCloseManager", "releaseCount count :" + this.count + ", isScreenOn :" + this.isScreenOn);
            // Closes only at exactly zero with the screen on. For example, add, add, release,
            // release closes on the second release. If the screen went off in between, nothing
            // closes and the count stays 0.
            if ((this.count == 0) && (this.isScreenOn)) {
                TVCommonLog.i("AutoCloseManager", "releaseCount auto close");
                this.close();
            }
        }
    }

    public void close() {
        // Any exception from unregistering or terminating is swallowed, for example a receiver
        // already removed by an earlier close. Focus release and the close task still run after
        // it.
        try {
            // Without init, application is null and close goes straight to releasing focus and
            // starting the task.
            if (this.application != null) {
                this.application.unregisterReceiver(this.receiver);
                this.application.onTerminate();
            }
        } catch (Exception e) {

        }

        AudioFocusManager.getInstance().abandonFocus();
        new Thread(new AutoCloseTask(this)).start();
    }
}
