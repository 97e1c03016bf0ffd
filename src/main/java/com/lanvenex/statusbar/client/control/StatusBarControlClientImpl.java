/*
 * Controls the status bar app from a client by binding to its service and forwarding each request
 * over AIDL while a handle is held in mService. When mService is null, or a remote call throws
 * RemoteException, the same request goes out as a broadcast to the status bar app instead. That
 * broadcast carries the package name plus either an activity name or a parameter string. init must
 * run first so that mContext is set, since broadcasts are skipped and only logged while it is
 * null; release unbinds the service and clears mContext.
 */
package com.lanvenex.statusbar.client.control;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.lanvenex.statusbar.aidl.IStatusService;
import com.lanvenex.statusbarbase.server.control.StatusBarControlInf;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;

/**
 * 通过aidl或者广播方式控制状态栏系统
 */
public class StatusBarControlClientImpl implements StatusBarControlInf {

    static String TAG = "statubarUTils";

    /**
     * Set by init and cleared by release; broadcasts are only sent while it is non-null.
     */
    private Context mContext = null;

    private AidlConnectedCallback mCallback = null;

    public StatusBarControlClientImpl(AidlConnectedCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Passes the connection state to the caller's callback; with no callback given, it does
     * nothing.
     */
    final void connectedCallback(boolean con) {
        if (mCallback != null) {
            mCallback.connected(con);
        }
    }

    final void disConnectedCallback() {
        if (mCallback != null) {
            mCallback.disConnected();
        }
    }

    /**
     * This is the handle to the bound service. The six control methods check it for null on every
     * call and use broadcasts while it is null.
     */
    IStatusService mService;
    private MyServiceConnection connection = null;

    /**
     * Sends the show, hide and focus requests as a broadcast, with the extras keyed "packageName"
     * and "activityName".
     */
    private void sendBroadCast(String action, String packageName, String activity) {

        if (mContext != null) {

            StatusBarLog.i(TAG, "  sendBroadCast  " + action);
            Intent intent = new Intent(action);
            intent.putExtra("packageName", packageName);
            intent.putExtra("activityName", activity);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the status bar app's
            // receivers even while that app is in the stopped state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mContext.sendBroadcast(intent);

        } else {
            StatusBarLog.i(TAG, "  mContext is null sendBroadCast  " + action);
        }

    }

    /**
     * Sends the parameter and loading requests as a broadcast; the second value goes under the
     * "params" extra rather than "activityName".
     */
    private void sendParamsBroadCast(String action, String packageName, String params) {

        if (mContext != null) {

            StatusBarLog.i(TAG, "  sendBroadCast  " + action);
            Intent intent = new Intent(action);
            intent.putExtra("packageName", packageName);
            intent.putExtra("params", params);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mContext.sendBroadcast(intent);

        } else {
            StatusBarLog.i(TAG, "  mContext is null sendBroadCast  " + action);
        }

    }

    @Override
    public boolean focusStatusBar(String packageName, String activityName) {
        // This is the only method here that returns a result. It gives the service's answer over
        // AIDL, false if the call throws, and true whenever the broadcast path is taken, since a
        // broadcast gives no reply.
        boolean result = false;
        if (mService != null) {
            try {
                StatusBarLog.i(TAG, "service focusStatusbar  ");
                result = mService.focusStatusbar(packageName, activityName);
            } catch (RemoteException e) {
                result = false;
                e.printStackTrace();
            }
        } else {
            sendBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_FOCUS, packageName, activityName);
            result = true;
        }
        return result;
    }

    @Override
    public void hideLoading(String packageName) {
        if (mService != null) {
            try {
                // The boolean returned by the service is not used; only a RemoteException triggers
                // the broadcast.
                mService.hideLoading(packageName);
                StatusBarLog.i(TAG, "service showStartusPrams  ");
            } catch (RemoteException e) {
                e.printStackTrace();
                //当aidl调用失败的话 用广播的方式通知状态栏
                sendParamsBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_HIDE_LOADING, packageName, "");
            }
        } else {
            // The loading-hide broadcast carries an empty params string alongside the package
            // name.
            sendParamsBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_HIDE_LOADING, packageName, "");
        }

    }

    @Override
    public void hideStatusBar(String packageName, String activityName) {
        if (mService != null) {
            try {
                mService.hideStatusbar(packageName, activityName);
                StatusBarLog.i(TAG, "service hideStatusbar  ");
            } catch (RemoteException e) {
                e.printStackTrace();
                //当aidl调用失败的话 用广播的方式通知状态栏
                sendBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_HIDE, packageName, activityName);
            }
        } else {
            sendBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_HIDE, packageName, activityName);
        }

    }

    /**
     * 绑定状态栏服务
     */
    @Override
    public void init(Context context) {
        this.mContext = context;

        // The connection is given this instance, and release later passes the same connection
        // object to unbindService.
        connection = new MyServiceConnection(this);
        Intent intent = new Intent(StatusBarControlProxy.StatuBarActions.MSG_ACTION_START_SERVICE);
        // Restricting the intent to the status bar app's package makes the bind resolve only to
        // that app's service.
        intent.setPackage("com.lanvenex.statusbar");
        // BIND_AUTO_CREATE starts the service if it is not running. mService is not set here, so
        // any call made before it is set goes out as a broadcast.
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void release() {
        try {
            // If unbinding fails, for example when no binding was registered, the error is logged
            // rather than thrown.
            mContext.unbindService(connection);
        } catch (Exception e) {
            StatusBarLog.e(TAG, e.getMessage());
        }
        // Once mContext is cleared, later broadcast fallbacks only log.
        mContext = null;
    }

    /**
     * The config values have no effect on this implementation, because the method body is empty.
     */
    @Override
    public void setConfig(String pt, String licence, String domainServer, String guid, String qua) {

    }

    @Override
    public void showLoading(String packageName, int timeOut) {
        if (mService != null) {
            try {
                mService.showLoading(packageName, timeOut);
                StatusBarLog.i(TAG, "service showLoading  ");
            } catch (RemoteException e) {
                e.printStackTrace();
                //当aidl调用失败的话 用广播的方式通知状态栏
                sendParamsBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_SHOW_LOADING, packageName, "timeout=" + timeOut);
            }
        } else {
            // The timeout is passed as text; for example, a timeOut of 3000 becomes the params
            // string "timeout=3000".
            sendParamsBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_SHOW_LOADING, packageName, "timeout=" + timeOut);
        }

    }

    @Override
    public void showStatusBar(String packageName, String activityName) {
        if (mService != null) {
            try {
                mService.showStatusbar(packageName, activityName);
                StatusBarLog.i(TAG, "service showStatusBar  ");
            } catch (RemoteException e) {
                StatusBarLog.e(TAG, e.getMessage());
                //当aidl调用失败的话 用广播的方式通知状态栏
                sendBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_SHOW, packageName, activityName);
            }
        } else {
            sendBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_SHOW, packageName, activityName);
        }

    }

    @Override
    public void showStatusParams(String packageName, String params) {
        if (mService != null) {
            try {
                mService.showStatusParams(packageName, params);
                StatusBarLog.i(TAG, "service showStartusPrams  ");
            } catch (RemoteException e) {
                e.printStackTrace();
                //当aidl调用失败的话 用广播的方式通知状态栏
                sendParamsBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_SHOW_PARAM, packageName, params);
            }
        } else {
            sendParamsBroadCast(StatusBarControlProxy.StatuBarActions.MSG_ACTION_SHOW_PARAM, packageName, params);
        }

    }
}
