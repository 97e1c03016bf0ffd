/*
 * Lets an app control the status bar through a lazily created singleton that forwards each call to
 * one backing controller. init picks that controller: the library's StatusBarControlBaseImpl when
 * the status bar app is absent or useJar is set, otherwise StatusBarControlClientImpl, which uses
 * AIDL or broadcasts. While no controller exists, control calls are dropped, and focusStatusBar
 * returns false. The one- and two-argument init also register a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS that hides the status bar for the caller's package while home_hide
 * is true. release ends the controller and unregisters that receiver.
 */
package com.lanvenex.statusbar.client.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvenex.statusbarbase.report.ReportManager;
import com.lanvenex.statusbarbase.server.control.StatusBarControlBaseImpl;
import com.lanvenex.statusbarbase.server.control.StatusBarControlInf;
import com.lanvenex.statusbarbase.server.icondownload.StatusBarIconDownload;
import com.lanvenex.statusbarbase.server.icondownload.StatusBarIconDownloadInf;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.server.log.StatusBarLogInf;
import com.lanvenex.statusbarbase.util.DeviceInfo;

/**
 * 和状态栏交互的接口。这里提供两种方式、aidl和jar包方式
 */
public class StatusBarControlProxy implements StatusBarControlInf {

    /**
     * Created by the first getInstance and never reset; release clears the controller but keeps
     * this instance.
     */
    private static StatusBarControlProxy mInstance = null;

    /**
     * Null before init and after release; each forwarding method checks it before use.
     */
    StatusBarControlInf barController = null;

    private static final String TAG = "StatusBarControlManager";
    /**
     * The package that isAppInstalled looks for and that startStatusBarService targets.
     */
    private final String mStatusBarPackageName = "com.lanvenex.statusbar";
    /**
     * The context from the latest init. The home receiver and release also use it, and release
     * clears it.
     */
    Context mContext;

    /**
     * 定义状态栏广播常量。
     */
    public interface StatuBarActions {
        String MSG_ACTION_FOCUS = "com.lanvenex.statusbar.message.reciever.focus_statusbar";
        String MSG_ACTION_HIDE = "com.lanvenex.statusbar.message.reciever.hide_statusbar";
        String MSG_ACTION_SHOW = "com.lanvenex.statusbar.message.reciever.show_statusbar";
        String MSG_ACTION_SHOW_PARAM = "com.lanvenex.statusbar.message.reciever.show_statusbar_params";
        String MSG_ACTION_START_SERVICE = "com.lanvenex.statusbar.message.service";
        String MSG_ACTION_SHOW_LOADING = "com.lanvenex.statusbar.message.showloading";
        String MSG_ACTION_HIDE_LOADING = "com.lanvenex.statusbar.message.hideloading";
        String MSG_ACTION_LOST_FOCUS = "com.lanvenex.statusbar.lost_focus";// 失去焦点
        String MSG_ACTION_STOP_SERVICE = "com.lanvenex.statusbar.message.reciever.stop_service";

        String ACTION_PARAM_PACKAGENAME = "packageName";
        String ACTION_PARAM_PARAMS = "params";
        String ACTION_PARAM_ACTIVITYNAME = "activityName";
        String ACTION_INTENT_TYPE = "type";
    }

    /**
     * 单例
     */
    public static StatusBarControlProxy getInstance() {
        // Double-checked creation: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (StatusBarControlProxy.class) {
                if (mInstance == null) {
                    mInstance = new StatusBarControlProxy();
                }
            }
        }
        return mInstance;
    }

    private StatusBarControlProxy() {
        //home键广播接收器
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The only action registered in init is ACTION_CLOSE_SYSTEM_DIALOGS, which the
                // system sends when the home key is pressed, among other cases.
                String action = intent.getAction();
                StatusBarLog.i(TAG, "home key press : " + action);
                // 获取Home事件信号
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // A device setting read through DeviceInfo can turn off hiding on home,
                    // whatever home_hide holds.
                    if (!DeviceInfo.isHomeHideDisabled(mContext)) {
                        try {
                            if (home_hide) {
                                // barController and mContext can both be null here, for example
                                // after release. The empty catch keeps any resulting exception
                                // from escaping onReceive.
                                barController.hideStatusBar(mContext.getPackageName(), "");
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
    }

    /**
     * 检测是否安装指定应用
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception becomes false here.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;

        }
        return packageInfo != null;
    }

    /**
     * These values are kept until init, and only the jar controller receives them, through
     * setConfig.
     */
    private String mPt = "";
    private String mLicence = "";
    private String mDomainServer = "";
    private String mQua = "";
    private String mGuid = "";

    /**
     * 建议在调用init之前调用
     */
    public void addConfig(String pt, String licence, String domainServer, String guid, String qua) {
        // Stored values reach a controller only when a later init builds the jar implementation.
        // To change the running controller, use setConfig.
        this.mPt = pt;
        this.mLicence = licence;
        this.mDomainServer = domainServer;
        this.mGuid = guid;
        this.mQua = qua;
    }

    /**
     * 加入图片下载器 建议在调用init之前调用
     */
    public void addIconDownloadInf(StatusBarIconDownloadInf inf) {
        // Registers the downloader on StatusBarIconDownload rather than on this instance, so it
        // does not depend on which controller init picks.
        StatusBarIconDownload.setIconDownloader(inf);
    }

    /**
     * 统计
     */
    public void addMtaReportImpl(ReportManager.MtaReportInf inf) {
        ReportManager.addMtaReportImpl(inf);
    }

    /**
     * 加入日志实现 建议在调用init之前调用
     */
    public void addLogInf(StatusBarLogInf mLogImplInf) {
        StatusBarLog.addLogInf(mLogImplInf);
    }

    // 广播接收器
    private BroadcastReceiver receiver;

    @Override
    public boolean focusStatusBar(String packageName, String activityName) {
        // Without a controller the request cannot be made, so false is returned.
        if (barController == null) {
            return false;
        } else {
            return barController.focusStatusBar(packageName, activityName);

        }

    }

    @Override
    public void hideLoading(String packageName) {
        if (barController != null) {
            barController.hideLoading(packageName);
        }

    }

    @Override
    public void hideStatusBar(String packageName, String activityName) {
        if (barController != null) {
            barController.hideStatusBar(packageName, activityName);
        }

    }

    @Override
    public void init(Context context) {
        // Passes no callback, so connection state is not reported.
        init(context, null);
    }

    public void init(Context context, AidlConnectedCallback callback) {
        // The three-argument init must run first, because it sets mContext, which the registration
        // below uses.
        init(context, callback, false);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //注册广播
        mContext.registerReceiver(receiver, myIntentFilter);
    }

    /**
     * 如果机器上没有该应用，或者需要以jar包的形式调用的话
     * 
     * @param context
     * @param useJar
     *            为true 不论什么情况都以jar包的形式调用
     */
    public void init(Context context, AidlConnectedCallback callback, boolean useJar) {
        // A controller left by an earlier init is released first, so its binding ends.
        if (barController != null) {
            barController.release();
        }
        // Set before the controller is built, so init(context, callback) registers the receiver on
        // this same context.
        this.mContext = context;
        //没有安装状态栏应用
        boolean hasApp = isAppInstalled(context, mStatusBarPackageName);
        // The jar implementation is used when the status bar app is absent or useJar is true.
        // Otherwise control goes through AIDL, with broadcasts as the fallback.
        if (!hasApp || useJar) {
            /** 使用jar包形式方法 */
            barController = new StatusBarControlBaseImpl(useJar, true);
            // The values saved by addConfig are applied before init so that the jar controller
            // starts with them.
            barController.setConfig(mPt, mLicence, mDomainServer, mGuid, mQua);
            barController.init(context);
            StatusBarLog.i(TAG, "找不到状态栏应用,以jar包形式调用");
        } else {
            /** 使用得是广播 跟aidl的方式 */
            barController = new StatusBarControlClientImpl(callback);
            // No config is passed on this path, because StatusBarControlClientImpl ignores
            // setConfig.
            barController.init(context);
            StatusBarLog.i(TAG, "找到状态栏应用,初始化广播和aidl方式调用");
        }
    }

    @Override
    public void release() {
        if (barController != null) {
            // The controller is released before the reference is dropped, so its service binding
            // ends.
            barController.release();
            barController = null;
            // Only the one- and two-argument init register the receiver.
            try {
                mContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // the three-argument init alone registered none
            }
            // Cleared only when a controller existed, so a release without a prior init changes
            // nothing.
            mContext = null;
        }

    }

    @Override
    public void setConfig(String pt, String licence, String domainServer, String guid, String qua) {
        if (barController != null) {
            barController.setConfig(pt, licence, domainServer, guid, qua);
        }

    }

    /**
     * Defaults to true, so the home key hides the status bar unless setHomeHide(false) is called
     * or the device setting disables it.
     */
    boolean home_hide = true;

    public void setHomeHide(boolean hide) {
        home_hide = hide;
    }

    @Override
    public void showLoading(String packageName, int timeOut) {
        if (barController != null) {
            StatusBarLog.d(TAG, "showLoading.packageName=" + packageName);
            barController.showLoading(packageName, timeOut);
        }

    }

    @Override
    public void showStatusBar(String packageName, String activityName) {
        if (barController != null) {
            barController.showStatusBar(packageName, activityName);
        }
    }

    @Override
    public void showStatusParams(String packageName, String params) {
        if (barController != null) {
            barController.showStatusParams(packageName, params);
        }

    }

    /**
     * 启动状态栏服务
     */
    public void startStatusBarService(Context context) {
        if (context != null) {
            // Starts, rather than binds, the status bar app's service with the same action that
            // StatusBarControlClientImpl binds with. The type extra repeats that action, and a
            // null context does nothing.
            Intent intent = new Intent(StatuBarActions.MSG_ACTION_START_SERVICE);
            intent.putExtra(StatuBarActions.ACTION_INTENT_TYPE, StatuBarActions.MSG_ACTION_START_SERVICE);
            intent.setPackage(mStatusBarPackageName);
            context.startService(intent);
        }
    }
}
