/*
 * Runs the status bar's timed and posted work on one handler, dispatching on msg.what. Several
 * cases reschedule themselves to form periodic loops: weather every hour (every 20 seconds while
 * offline), the clock every second, uptime saving every 10 minutes, the wifi check every 10
 * seconds, and icon download every 3 hours. Other cases forward one-shot requests to the view,
 * such as showing, hiding, focusing or displaying a message. The owner is held weakly, and all
 * cases run inside one try block, so a failing case is logged rather than thrown out of
 * handleMessage.
 */
package com.lanvenex.statusbarbase.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.lanvenex.statusbarbase.item.ItemType;
import com.lanvenex.statusbarbase.server.icondownload.StatusBarIconDownload;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.DeviceInfo;
import com.lanvenex.statusbarbase.util.StatusBarNetworkUtils;
import com.lanvenex.statusbarbase.item.StatusBarItemFactory;
import com.lanvenex.statusbarbase.item.StatusBarItem;

import java.lang.ref.WeakReference;

class StatusBarHandler extends Handler {
    /**
     * Because the view is held weakly, it can be collected while messages are still queued;
     * handleMessage then does nothing for those messages.
     */
    private  WeakReference ownerRef;

    public StatusBarHandler( StatusBarView owner) {
        this.ownerRef=new WeakReference(owner);
    }
    @Override
    public void handleMessage(Message msg) {
        StatusBarView owner= (StatusBarView) ownerRef.get();
        if(owner!=null){

            try {
                switch (msg.what) {
                    case 1: {
                        StatusBarLog.i(
                                StatusBarView.TAG, "updata WEATHER ");
                        // Pending weather messages are cleared first, so only one weather loop
                        // runs even when case 4 also sends message 1.
                        removeMessages(1);

                        if (!StatusBarItemFactory.getInstance().isItemAvailable(ItemType.WEATHER.key)) {
                            StatusBarLog.i(StatusBarView.TAG,"is inVolidItem updata WEATHER break;");
                            break;
                        }
                        // When online, a fetch starts and the next one is due in an hour (3600000
                        // ms). When offline, the item is set to icon 0 and temperature "0", and
                        // the check retries after 20 seconds.
                        if (StatusBarNetworkUtils.isAvailable(owner.context)) {
                            owner.weatherClient.getWeatherInfo(owner.weatherId, owner.weatherResponseHandler, owner.context);
                            sendEmptyMessageDelayed(1, 3600000L);

                        } else {
                            if (owner.itemManager.updateWeather(0, "0")) {
                                owner.scheduleUpdate(true);
                            }
                            sendEmptyMessageDelayed(1, 20000L);
                        }
                        break;
                    }

                    case 2: {
                        removeMessages(2);
                        // Rescheduled before the check, so an exception in updateTime does not
                        // stop the one-second tick.
                        sendEmptyMessageDelayed(2, 1000L);
                        if (owner.itemManager.updateTime()) {
                            owner.scheduleUpdate(true);
                        }
                        break;
                    }

                    // Case 4 does not reschedule itself; it only starts the weather loop or
                    // re-applies cached weather.
                    case 4:
                        StatusBarLog.d(StatusBarView.TAG, "MsgID.INIT.");
                        if (StatusBarItemFactory.getInstance().isItemAvailable(ItemType.WEATHER.key)) {
                            String weatherId = DeviceInfo.getWeatherId(owner.context);
                            StatusBarLog.d(StatusBarView.TAG, "MsgID.INIT.  last mWeatherID: " + owner.weatherId
                                    + ",new weatherId:" + weatherId);

                            // Fetch again when the stored temp is "0" or the weather id changed.
                            // Otherwise re-apply the cached state without a fetch.
                            if (owner.weatherTemp.equals("0") || !owner.weatherId.equals(weatherId)) {
                                StatusBarLog.d(StatusBarView.TAG, "MsgID.INIT.  send weather message");
                                owner.weatherId = weatherId;
                                removeMessages(1);
                                sendEmptyMessage(1);
                            } else {
                                StatusBarLog.d(StatusBarView.TAG, "MsgID.INIT. updateWeather");
                                // The return value is ignored here, so this path schedules no
                                // redraw of its own.
                                owner.itemManager.updateWeather(owner.weatherIconIndex, owner.weatherTemp);
                            }
                        } else {
                            StatusBarLog.d(StatusBarView.TAG, "MsgID.INIT.  WEATHER is involid");
                        }
                        break;

                    case 7:
                        StatusBarLog.i(
                                StatusBarView.TAG, " StatusBar update_icons ");
                        owner.adapter.updateLogo();
                        owner.scheduleUpdate(true);

                        break;

                    // Cases 11 to 15 each forward a single request to the view and do not
                    // reschedule.
                    case 11:
                        owner.showStatusBar();
                        break;
                    case 12:
                        owner.hideStatusBar();
                        break;

                    case 13:
                        owner.setStatusBarFocus();
                        break;

                    case 14:
                        owner.releaseFocus();
                        break;
                    case 15:
                        owner.showMsg();
                        break;
                    // Icon download repeats every 3 hours (10800000 ms), and startIconUpdate runs
                    // before each download.
                    case 16: {
                        owner.startIconUpdate();
                        StatusBarIconDownload.downloadIcon();
                        sendEmptyMessageDelayed(16, 10800000L);
                        break;
                    }
                    // Case 17 posts no follow-up message itself, so any later check depends on
                    // sendCheckAppMessage.
                    case 17: {
                        owner.doCheckApp();
                        owner.sendCheckAppMessage();

                        break;
                    }
                    // Uptime is saved in whole minutes; for example, 125000000 ms of uptime gives
                    // 2083. Saving repeats every 10 minutes.
                    case 6:
                        DeviceInfo.saveUptime(SystemClock.uptimeMillis() / 1000 / 60,
                                owner.context);
                        sendEmptyMessageDelayed(6,
                                600000L);
                        break;
                    // The wifi loop keeps repeating every 10 seconds while the bar is hidden, but
                    // it reads the level only when the view is visible and the wifi item is
                    // available.
                    case 8:
                        removeMessages(8);
                        if (owner.isVisible()&& StatusBarItemFactory.getInstance().isItemAvailable(ItemType.WIFI.key)) {
                            int newWifiLevel = StatusBarNetworkUtils.getWifiLevel(owner.context);
                            StatusBarItem wifiItem = owner.itemManager.getItemByName(ItemType.WIFI.key);
                            // wifiLevel takes the new level only when updateWifi reports a
                            // change.
                            if(wifiItem!=null&&owner.itemManager.updateWifi(wifiItem.isFocused())){
                                owner.scheduleUpdate(true);
                                owner.wifiLevel = newWifiLevel;
                            }

                        }
                        sendEmptyMessageDelayed(8,
                                10000L);
                        break;
                    // Notifies the adapter directly instead of going through scheduleUpdate as the
                    // other cases do.
                    case 10: {
                        owner.adapter.notifyDataSetChanged();
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                StatusBarLog.e(StatusBarView.TAG, " hander error : " + e.getMessage());
            }
        }
    }
}
