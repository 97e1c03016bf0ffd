/*
 * Builds the status bar's items as StatusBarItem objects, one create method per item type, through
 * a single shared instance. init stores the application context and fills the unsupported-item
 * list from the device's platform type and its message support, and setEnabledFilter sets a name
 * filter. Each create method asks isItemAvailable, which rejects names that are on the unsupported
 * list or absent from a non-empty filter. A rejected item returns null; otherwise the item carries
 * the type's key, action, type id, optional text and a drawable id looked up by resource name.
 * init should run before any create method, because the drawable lookups use the stored context.
 */
package com.lanvenex.statusbarbase.item;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.DeviceInfo;
import com.lanvenex.statusbarbase.util.StatusBarNetworkUtils;
import com.lanvenex.statusbarbase.util.ResourceUtils;
import com.lanvenex.statusbarbase.util.WeatherIcons;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 状态栏数据管理
 */
public class StatusBarItemFactory {
    private static final String TAG = StatusBarItemFactory.class
            .getSimpleName();

    /**
     * Static, so the context stored by init is shared by every use of the class; while it is null,
     * getMessageIconType treats the message item as supported.
     */
    private static Context appContext;

    // 最大可容纳项目数量
    public static int maxCount = 6;
    //平台类型
    private static String platformType = "";

    // 允许显示的项目名过滤串，为空字符串时都显示
    private String enabledFilter = "";

    // 当前平台不支持的项目
    private List unsupportedItems = new ArrayList();

    private static StatusBarItemFactory instance;

    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private StatusBarItemFactory() {}

    /**
     * Creates the one shared instance on the first call; the method is synchronized, so concurrent
     * first calls get the same object.
     */
    public static synchronized StatusBarItemFactory getInstance() {
        if (instance == null) {
            synchronized (StatusBarItemFactory.class) {
                if (instance == null) {
                    instance = new StatusBarItemFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 获取时间
     */
    private String getCurrentTime() {
        // Formats the time with the date included, then keeps everything from the first space, so
        // the result is hour and minute with a leading space, e.g. " 09:05".
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(System.currentTimeMillis()));
        currentTime = currentTime.substring(currentTime.indexOf(" "));
        return currentTime;
    }

    /**
     * 获取不支持的消息项目名
     * 
     * @param platform 平台类型
     * @return 不支持时返回"message"，否则返回空字符串
     */
    private String getMessageIconType(String platform, String actionName) {

        // Empty means the message item is supported; "message" equals ItemType.MESSAGE.key and is
        // what initUnsupportedItems adds to the unsupported list.
        String invalidType = "";
        // JD平台屏蔽消息图标
        if (platform.toUpperCase().equals("JD")) {
            invalidType = "message";
        } else {
            if (appContext == null) {
                StatusBarLog.d(TAG, "initMsgIconVolid.context is null.");
            } else {
                // The message item is kept if the device has a message list activity or the
                // message center is enabled; lacking both marks it unsupported.
                if (!DeviceInfo.hasMsgListActivity(appContext) && !DeviceInfo.isMsgCenterEnabled()) {
                    StatusBarLog.i(TAG, "initMsgIconVolid.no msglistactivity.");
                    invalidType = "message";
                }
            }
        }
        return invalidType;
    }

    /**
     * 根据不支持列表设置状态栏项目可选属性
     * 
     * @param item 状态栏项目
     */
    private void applyUnsupportedFilter(StatusBarItem item) {
        // An item on the unsupported list stays in the bar but is marked not selectable.
        if (this.unsupportedItems.contains(item.getName())) {
            item.setSelectable(false);
        }
    }

    /**
     * 获取wifi的icon
     * 
     * @param type 网络类型
     * @param isFocus 是否为focus状态
     * @return 图标资源id
     */
    public int getWifiIconRes(int type, boolean isFocus) {
        // Type codes come from StatusBarNetworkUtils.getNetworkType: 0 selects the wired icon, 1
        // to 3 the two- to four-bar wifi icons, and any other value the one-bar icon; e.g. type 3
        // with isFocus true resolves "wifi_four_focus".
        int result = 0;
        switch (type) {
            case 1:
                result = isFocus ? ResourceUtils
                        .getDrawableId(appContext, "wifi_two_focus")
                        : ResourceUtils.getDrawableId(appContext,
                                "wifi_two");
                break;
            case 2:
                result = isFocus ? ResourceUtils.getDrawableId(appContext,
                        "wifi_three_focus") : ResourceUtils.getDrawableId(
                        appContext, "wifi_three");

                break;
            case 3:
                result = isFocus ? ResourceUtils.getDrawableId(appContext,
                        "wifi_four_focus") : ResourceUtils.getDrawableId(
                        appContext, "wifi_four");
                break;
            case 0:
                result = isFocus ? ResourceUtils.getDrawableId(appContext,
                        "wired_network_connected_focus") : ResourceUtils
                        .getDrawableId(appContext,
                                "wired_network_connected");
                break;
            default:
                result = isFocus ? ResourceUtils
                        .getDrawableId(appContext, "wifi_one_focus")
                        : ResourceUtils.getDrawableId(appContext,
                                "wifi_one");
                break;
        }
        return result;
    }

    /**
     * logo
     */
    public StatusBarItem createLogoItem() {
        // Unlike the other create methods, the logo item skips applyUnsupportedFilter and is
        // returned as built.
        if (isItemAvailable(ItemType.LOGO.key)) {
            return new StatusBarItem(ItemType.LOGO.key, ItemType.LOGO.action,
                    ResourceUtils.getDrawableId(appContext,
                            "icon_statusbar_logo"), null, ItemType.LOGO.typeId);
        } else {
            return null;
        }
    }

    /**
     * 获取通知图标
     * 
     * @param count 消息数量
     */
    public StatusBarItem createMessageItem(int count) {
        StatusBarLog.d(TAG, "createMessageItem.count=" + count);
        if (isItemAvailable(ItemType.MESSAGE.key)) {
            // The count becomes the item's text, e.g. 3 gives "3".
            StatusBarItem item = new StatusBarItem(ItemType.MESSAGE.key,
                    ItemType.MESSAGE.action,
                    ResourceUtils.getDrawableId(appContext, "msg"),
                    count + "", ItemType.MESSAGE.typeId);
            applyUnsupportedFilter(item);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 搜索
     */
    public StatusBarItem createSearchItem() {
        if (isItemAvailable(ItemType.SEARCH.key)) {
            StatusBarItem item = new StatusBarItem
                    (ItemType.SEARCH.key,
                            ItemType.SEARCH.action,
                            ResourceUtils.getDrawableId(appContext,
                                    "statusbar_icon_search_normal"),
                            null, ItemType.SEARCH.typeId);
            applyUnsupportedFilter(item);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 消息显示状态
     */
    public StatusBarItem createMsgShowItem() {
        if (isItemAvailable(ItemType.MSGSHOW.key)) {
            StatusBarItem item = new StatusBarItem
                    (ItemType.MSGSHOW.key,
                            ItemType.MSGSHOW.action,
                            ResourceUtils.getDrawableId(appContext,
                                    "statusbar_msg_show_normal"),
                            null, ItemType.MSGSHOW.typeId);
            applyUnsupportedFilter(item);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 加载状态
     */
    public StatusBarItem createLoadingItem() {
        if (isItemAvailable(ItemType.LOADING.key)) {
            StatusBarItem item = new StatusBarItem
                    (ItemType.LOADING.key,
                            ItemType.LOADING.action,
                            ResourceUtils.getDrawableId(appContext,
                                    "statusbar_loading"),
                            null, ItemType.LOADING.typeId);
            applyUnsupportedFilter(item);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 创建蓝牙图标
     */
    public StatusBarItem createBluetoothItem() {
        if (isItemAvailable(ItemType.BLUETOOTH.key)) {
            StatusBarItem item = new StatusBarItem(ItemType.BLUETOOTH.key,
                    ItemType.BLUETOOTH.action,
                    ResourceUtils.getDrawableId(appContext,
                            "icon_statusbar_bluetooth"),
                    null, ItemType.BLUETOOTH.typeId);
            applyUnsupportedFilter(item);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 创建wifi图标
     */
    public StatusBarItem createWifiItem() {
        if (isItemAvailable(ItemType.WIFI.key)) {
            // The icon reflects the network type at creation and uses the unfocused variant; a
            // later network change needs a new call to getWifiIconRes.
            int type = StatusBarNetworkUtils.getNetworkType(appContext);
            StatusBarItem item = new StatusBarItem(ItemType.WIFI.key,
                    ItemType.WIFI.action, getWifiIconRes(type, false), null,
                    ItemType.WIFI.typeId);
            applyUnsupportedFilter(item);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 创建时间项目
     */
    public StatusBarItem createTimeItem() {
        if (isItemAvailable(ItemType.TIME.key)) {
            // Drawable id 0 means no icon; the text is the hour and minute from getCurrentTime.
            StatusBarItem item = new StatusBarItem(ItemType.TIME.key,
                    ItemType.TIME.action, 0, getCurrentTime(),
                    ItemType.TIME.typeId);
            applyUnsupportedFilter(item);
            // The time item is returned hidden, so showing it is left to the caller.
            item.setVisible(false);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 创建Usb项目
     * 
     * @param count 磁盘数量
     */
    public StatusBarItem createDiskItem(int count) {
        if (isItemAvailable(ItemType.DISK.key)) {
            // The disk count becomes the item's text, e.g. 2 gives "2".
            StatusBarItem item = new StatusBarItem(ItemType.DISK.key,
                    ItemType.DISK.action,
                    ResourceUtils.getDrawableId(appContext,
                            "icon_statusbar_usb"),
                    count + "", ItemType.DISK.typeId);
            applyUnsupportedFilter(item);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 创建天气项目
     */
    public StatusBarItem createWeatherItem() {
        if (isItemAvailable(ItemType.WEATHER.key)) {
            // Starts with WeatherIcons entry 0 and the text "0".
            StatusBarItem item = new StatusBarItem(ItemType.WEATHER.key,
                    ItemType.WEATHER.action,
                    ResourceUtils.getDrawableId(appContext,
                            WeatherIcons.weatherIcons[0]),
                    "0", ItemType.WEATHER.typeId);
            // Only on platform "KT" with that exact case is the text replaced with the weather
            // settings action string, the same value as ItemType.WEATHER.action.
            if ("KT".equals(platformType)) {
                item.setContent("tencent_setting_weather_configure");
            }
            applyUnsupportedFilter(item);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 状态栏初始化
     * 
     * @param context 上下文
     */
    public void init(Context context) {
        // Must come before the create methods and the message check in initUnsupportedItems,
        // because both read appContext.
        appContext = context;
        // 根据不同硬件初始化不同硬件不支持的项目
        initUnsupportedItems(DeviceInfo.platformType,
                DeviceInfo.license);
        StatusBarLog.i(TAG, "init.finish.");
    }

    /**
     * 为状态栏项目设置过滤条件
     * 
     * @param value 允许显示的项目名过滤字符串
     */
    public void setEnabledFilter(String value) {
        // A null or empty value turns filtering off; the change takes effect on the next create
        // call, not on items already built.
        enabledFilter = value;
    }
    
    /**
     * 根据不同硬件初始化不支持的项目 KK：蓝牙 KT:磁盘，蓝牙
     * 
     * @param platformType 平台类型
     */
    public void initUnsupportedItems(String platformType, String license) {
        // platformType must not be null; license is only logged. Only KT clears the list first. KK
        // and the message check add on top of earlier entries, so repeated calls can leave
        // duplicates, which contains() does not mind.
        StatusBarLog.i(TAG, "initUnSportItems pt: " + platformType + ", license:" + license);
        // 平台类型
        this.platformType = platformType;
        // Upper-casing makes the match case-insensitive; KT replaces the list with disk and
        // bluetooth, KK only adds bluetooth, and other platforms add nothing here.
        if (platformType.toUpperCase().equals("KT")) {
            unsupportedItems.clear();
            unsupportedItems.add("disk");
            unsupportedItems.add("bluetooth");
        } else if (platformType.toUpperCase().equals("KK")) {
            unsupportedItems.add("bluetooth");
        }
        // Adds "message" when getMessageIconType reports the message item unsupported; an empty
        // result adds nothing.
        String actionName = getMessageIconType(platformType, "");
        if (!TextUtils.isEmpty(actionName)) {
            unsupportedItems.add(actionName);
        }
    }

    /**
     * 当前图标是否满足过滤条件
     * 
     * @param name 状态栏项目名
     * @return 过滤条件为空或包含该项目名时返回true
     */
    public boolean isInFilter(String name) {
        // Example: with the filter "weather,time", the name "time" is found and gives true, while
        // "wifi" gives -1 and false; an empty or null filter admits every name.
        boolean ret = true;
        // 判断状态栏功能项过滤条件
        if (!TextUtils.isEmpty(enabledFilter)
                && enabledFilter.indexOf(name) == -1) {
            ret = false;
        }
        return ret;
    }

    /**
     * 根据类型项目名判断是否已被该硬件过滤
     * 
     * @param name 状态栏项目名
     * @return true:该项目被过滤 false:该项目没有被过滤
     */
    public boolean isUnsupported(String name) {
        // Exact string match against the keys stored by initUnsupportedItems.
        return unsupportedItems.contains(name);
    }

    /**
     * 判断条目是否不在不支持列表并且满足过滤条件
     * 
     * @param key 状态栏项目名
     */
    public boolean isItemAvailable (String key) {
        // An item is available only when it is supported and passes the filter; e.g. on KT "disk"
        // is unavailable whatever the filter says.
        if (isUnsupported(key) || !isInFilter(key)) {
            return false;
        }
        return true;
    }
}
