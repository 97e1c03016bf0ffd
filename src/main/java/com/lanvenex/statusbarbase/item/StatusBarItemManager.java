/*
 * Manages the status bar's items in two groups: the superclass's items list, which the methods
 * here fill, trim and refresh with notify flags, and a separate leftItems list for the search and
 * message-show entries, which is reported to a LeftItemListener instead. One instance is kept per
 * Context, and construction builds the initial set from ItemType, network state and the disk and
 * message counts. Callers then push changes through the update methods, which return a boolean
 * outcome, and setShowItemFilter rebuilds the set from a parameter string. Focus navigation
 * combines both groups, checking the left group before or after the superclass depending on
 * direction.
 */
package com.lanvenex.statusbarbase.item;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.statusbarbase.server.control.StatusbarParamCreator;
import com.lanvenex.statusbarbase.server.control.StatusbarParamUtils;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.AppConfig;
import com.lanvenex.statusbarbase.util.DeviceInfo;
import com.lanvenex.statusbarbase.util.DiskUtils;
import com.lanvenex.statusbarbase.util.StatusBarNetworkUtils;
import com.lanvenex.statusbarbase.util.ResourceUtils;
import com.lanvenex.statusbarbase.util.WeatherIcons;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class StatusBarItemManager extends ItemManager {
    private static final String TAG = StatusBarItemManager.class.getSimpleName();
    private static StatusBarItemManager instance;
    /**
     * Static, so it outlives any one instance; getInstance compares it by reference to decide
     * whether to rebuild.
     */
    private static Context context;
    private int messageCount = 0;
    private boolean bluetoothEnabled = false;
    /**
     * Public switch read by updateTime and updateWeather; when false those methods remove the time
     * and weather items instead of refreshing them.
     */
    public boolean enabled = true;
    /**
     * Read once in initdata and used by createItem for the disk item; updateUsbCount does not
     * change it.
     */
    private int diskCount;
    /**
     * Raw list of StatusBarItem holding the left group (msgshow and search in initdata); kept
     * apart from the superclass items, so every lookup and focus method here searches it
     * separately.
     */
    private List leftItems;
    /**
     * Null until setListener; each method here that notifies it checks for null first.
     */
    private LeftItemListener leftItemListener = null;

    /**
     * A new instance replaces the cached one whenever the given Context is a different object, so
     * alternating two contexts rebuilds the items each time and drops the previous instance's
     * state, including its listener.
     */
    public static synchronized StatusBarItemManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatusBarItemManager(context);
        } else if (StatusBarItemManager.context != context) {
            instance = new StatusBarItemManager(context);
        }
        return instance;
    }

    private String getTimeText() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date data = new Date(System.currentTimeMillis());
        String text = simpleDateFormat.format(data);
        // Keeps the text from the first space onward, so the date part is cut and the result keeps
        // a leading space, e.g. " 09:05"; updateTime compares this exact string with the item
        // text.
        int index = text.indexOf(" ");
        text = text.substring(index);
        return text;
    }

    /**
     * Left items skip the isAvailable check that addAvailableItem applies. Only null is dropped.
     */
    private void addLeftItem(StatusBarItem item) {
        try {
            if (null != item) {
                leftItems.add(item);
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " addLeftItem :" + e.getMessage());
        }
    }

    /**
     * Reconciles the superclass items list with params: first it removes items the factory no
     * longer allows or whose name is absent from params, then it creates each named key that is
     * not yet present. Removals and additions pass notify false.
     */
    private void applyParams(String params) {
        int index = items.size() - 1;
        StatusBarItem item = null;
        // Walks backwards so removing the current item does not shift the indexes still to be
        // visited.
        while (index >= 0) {
            // A failure on one item is swallowed so the rest of the list is still checked.
            try {
                item = (StatusBarItem) items.get(index);
                if (!StatusBarItemFactory.getInstance().isItemAvailable(item.getName())) {
                    StatusBarLog.i(TAG, "isUnSportItem :" + item.getName());
                    removeItem(item, false);
                } else if (params.indexOf(item.getName()) == -1) {
                    StatusBarLog.i(TAG, "item.getName() :" + item.getName());
                    removeItem(item, false);
                }
            } catch (Exception e) {

            }
            index--;
        }
        String[] keyValues = StatusbarParamCreator.makeParams(params);
        for (int i = 0; i < keyValues.length; i++) {
            try {
                // getItemByName also searches leftItems, so a key already held there is not
                // created again in the superclass list.
                if (getItemByName(keyValues[i]) == null) {
                    item = createItem(keyValues[i]);
                    if (item != null) {
                        addItem(item, false);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The static context must be set before initdata, since createItem and the network checks read
     * it.
     */
    private StatusBarItemManager(Context context) {
        StatusBarItemManager.context = context;
        initdata();
    }


    private void initdata() {
        // Both counts are loaded before the loop because createItem reads them for the disk and
        // message items.
        diskCount = DiskUtils.getDiskCount(context);
        messageCount = DeviceInfo.getConfigInt(context, AppConfig.KEY_MESSAGE_COUNT);
        leftItems = new ArrayList();
        // Items are created in ItemType declaration order; types without a case below are skipped.
        for (ItemType it : ItemType.values()) {
            StatusBarItem createItem;
            StatusBarLog.d(TAG, "initdata.item=" + it.key);
            try {
                switch (it) {
                    case LOGO:
                        createItem = this.createItem(it.key);
                        this.addAvailableItem(createItem, false);
                        break;
                    case TIME:
                        // createItem repeats this network check, so offline the time item is not
                        // created here; updateTime can add it later once the network is up.
                        if (StatusBarNetworkUtils.isAvailable(context) == true) {
                            createItem = this.createItem(it.key);
                            this.addAvailableItem(createItem, false);
                        }
                        break;
                    case WEATHER:
                        if (StatusBarNetworkUtils.isAvailable(context) == true) {
                            createItem = this.createItem(it.key);
                            this.addAvailableItem(createItem, false);
                        }
                        break;
                    case WIFI:
                        createItem = this.createItem(it.key);
                        this.addAvailableItem(createItem, false);
                        break;
                    case DISK:
                        // With no disks counted at start no disk item exists; updateUsbCount
                        // creates one when a positive count arrives.
                        if (diskCount > 0) {
                            createItem = this.createItem(it.key);
                            this.addAvailableItem(createItem, false);
                        }
                        break;
                    case MESSAGE:
                        createItem = this.createItem(it.key);
                        this.addAvailableItem(createItem, false);
                        break;
                    case BLUETOOTH:
                        createItem = this.createItem(it.key);
                        if (null != createItem && bluetoothEnabled) {
                            this.addAvailableItem(createItem, false);
                        }
                        break;
                    case LOADING:
                        createItem = this.createItem(it.key);
                        this.addAvailableItem(createItem, false);
                        break;
                    case MSGSHOW:
                        createItem = this.createItem(it.key);
                        // The two left entries go to leftItems instead of the superclass list;
                        // they start disabled (see createItem) until resetLeftItems enables them.
                        this.addLeftItem(createItem);
                        break;
                    case SEARCH:
                        createItem = this.createItem(it.key);
                        this.addLeftItem(createItem);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Catching per type keeps one failing item from stopping the rest of the initial
                // set.
                StatusBarLog.e(TAG, " initData :" + e.getMessage());
            }
        }
        StatusBarLog.d(TAG, "initdata.finish.");
    }

    /**
     * Drops null and items that report themselves unavailable, so callers can pass a factory
     * result straight in.
     */
    private void addAvailableItem(StatusBarItem item, boolean notify) {
        if (null != item && item.isAvailable()) {
            this.addItem(item, notify);
        }
    }

    /**
     * Syncs each left item's enabled flag with the factory's current availability; it must run
     * after setEnabledFilter to see the new filter. An exception stops the loop, leaving later
     * items unchanged.
     */
    private void resetLeftItems() {
        try {
            for (int i = 0; i < leftItems.size(); i++) {
                if (!StatusBarItemFactory.getInstance().isItemAvailable(((StatusBarItem) leftItems.get(i)).getName())) {
                    ((StatusBarItem) leftItems.get(i)).setEnabled(false);
                } else {
                    ((StatusBarItem) leftItems.get(i)).setEnabled(true);
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, "resetLeftItmes " + e.getMessage());
        }
    }

    /**
     * Swaps the disk icon between its focused and normal resource names and records the focus
     * flag; returns false only for a null item or a failed lookup.
     */
    private boolean updateUsbFocusState(StatusBarItem item, boolean isFoused) {
        try {
            if (null != item) {
                if (isFoused) {
                    item.setIconRes(ResourceUtils.getResourceId(context, "icon_statusbar_usb_focus"));
                } else {
                    item.setIconRes(ResourceUtils.getResourceId(context, "icon_statusbar_usb"));
                }
                item.setFocused(isFoused);
                return true;
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " updateUSBFocusState :" + e.getMessage());
        }
        return false;
    }

    /**
     * Same pattern as the disk item, using the message icon resources.
     */
    private boolean updateMessageFocusState(StatusBarItem item, boolean isFoused) {
        try {
            if (null != item) {
                if (isFoused) {
                    item.setIconRes(ResourceUtils.getResourceId(context, "msg_focus"));
                } else {
                    item.setIconRes(ResourceUtils.getResourceId(context, "msg"));
                }
                item.setFocused(isFoused);
                return true;
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " updateMessageFocusState :" + e.getMessage());
        }
        return false;
    }

    @Override
    public StatusBarItem getFocusItem() {
        StatusBarItem item = null;
        try {
            item = super.getFocusItem();
            if (null != item) {
                return item;
            }
            Iterator i = leftItems.iterator();
            while (i.hasNext()) {
                StatusBarItem leftItem = (StatusBarItem) i.next();
                if (leftItem.isFocused()) {
                    return leftItem;
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getFocusItem :" + e.getMessage());
        }
        return item;
    }

    @Override
    public StatusBarItem getItemByName(String key) {
        StatusBarItem item = null;
        try {
            item = super.getItemByName(key);
            if (null == item) {
                item = getLeftItemByName(key);
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getItemByName :" + e.getMessage());
        }
        return item;
    }

    @Override
    public void clearFocus() {
        try {
            super.clearFocus();
            StatusBarItem item = null;
            Iterator it = leftItems.iterator();
            while (it.hasNext()) {
                item = (StatusBarItem) it.next();
                if (item.isVisible()) {
                    item.setFocused(false);
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " clearAllItemFocus :" + e.getMessage());
        }
    }

    /**
     * Only stores the value for later createItem calls; it does not touch an existing message
     * item, which updateMessageCount handles.
     */
    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }


    public void setListener(LeftItemListener leftItemListener) {
        this.leftItemListener = leftItemListener;
    }


    /**
     * packageName is used only in the log. The order matters: the factory filter is set first,
     * resetLeftItems then reads it for the left group, and applyParams reads it again for the
     * superclass items.
     */
    public void setShowItemFilter(String packageName, String params) {
        StatusBarLog.i(TAG, "setShowItemFilter " + " packageName:" + packageName + ", params:" + params);
        if (TextUtils.isEmpty(params)) {
            //get default params
            params = StatusbarParamUtils.getLauncherParam();
        }
        StatusBarItemFactory.getInstance().setEnabledFilter(params);
        resetLeftItems();
        applyParams(params);
    }

    /**
     * Returns true when the item was added, its text changed or it was removed. The time item is
     * kept only while the network is up and enabled is true; otherwise an existing one is removed
     * with notification.
     */
    public boolean updateTime() {
        try {
            StatusBarItem item = this.getItemByName(ItemType.TIME.key);
            if (StatusBarNetworkUtils.isAvailable(context) && enabled) {
                if (null == item) {
                    // The factory is called directly, skipping createItem's checks; if it returns
                    // null, setText throws and the catch returns false.
                    item = StatusBarItemFactory.getInstance().createTimeItem();
                    this.addAvailableItem(item, true);
                    item.setText(getTimeText());
                    return true;
                } else {
                    String text = getTimeText();
                    // Because the text has only minute precision, repeated calls within the same
                    // minute return false.
                    if (!text.equals(item.getText())) {
                        item.setText(text);
                        return true;
                    }
                }
            } else {
                if (null != item) {
                    this.removeItem(item, true);
                    return true;
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " updateTime :" + e.getMessage());
        }
        return false;
    }

    /**
     * The count is compared as decimal text: count 2 against item text "2" changes nothing and
     * returns false, while "1" is updated to "2" and returns true. A count of zero or less removes
     * the item, or does nothing if there is none.
     */
    public boolean updateUsbCount(int diskCount) {
        StatusBarItem item = this.getItemByName(ItemType.DISK.key);
        boolean result = false;
        try {
            if (item == null || !(""+diskCount).equals(item.getText())) {
                if (diskCount > 0) {
                    if (null != item) {
                        item.setText("" + diskCount);
                    } else {
                        // If the factory gives no item, false is returned without adding anything.
                        item = StatusBarItemFactory.getInstance().createDiskItem(diskCount);
                        if (null != item) {
                            this.addAvailableItem(item, true);
                        } else {
                            return false;
                        }
                    }
                    result = true;
                } else {
                    if (null != item) {
                        this.removeItem(item, true);
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " updateUSBCount :" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns true when the item was removed or its text or icon changed. id indexes the
     * WeatherIcons arrays, and a text of "0" counts as no data, removing the item just as a lost
     * network or enabled being false does.
     */
    public boolean updateWeather(int id, String text) {
        boolean result = false;
        StatusBarItem item = this.getItemByName(ItemType.WEATHER.key);
        try {
            // An item that has become unavailable is removed before any other check, even with the
            // network up.
            if (item != null && !item.isAvailable()) {
                this.removeItem(item, true);
                return true;
            }
            // A null text throws here; the catch logs it and false is returned.
            if (StatusBarNetworkUtils.isAvailable(context) && enabled && !text.equals("0")) {
                if (null == item) {
                    item = StatusBarItemFactory.getInstance().createWeatherItem();
                    if (null != item) {
                        this.addAvailableItem(item, true);
                    } else {
                        return false;
                    }
                }
                String iitemText = item.getText();
                // Prefixing "" turns a null item text into "null", so the comparison cannot throw.
                if (!("" + iitemText).equals(text) || id != item.getIconRes()) {
                    item.setText(text);
                    // The icon follows the current focus state, so a focused item gets the focused
                    // variant for weather id.
                    if (item.isFocused()) {
                        // An id outside the array throws after setText has already run; the catch
                        // returns false with the new text kept.
                        item.setIconRes(ResourceUtils.getResourceId(context, WeatherIcons.weatherFocusIcons[id]));
                    } else {
                        item.setIconRes(ResourceUtils.getResourceId(context, WeatherIcons.weatherIcons[id]));
                    }
                    result = true;
                }
            } else {
                if (null != item) {
                    this.removeItem(item, true);
                    return true;
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " updateWeather :" + e.getMessage());
        }
        return result;
    }

    /**
     * The left items (search, message show) keep their place outside the scrolling list.
     */
    public boolean isFixed(StatusBarItem item) {
        return leftItems.contains(item);
    }

    /**
     * Inclusive bound: with maxCount 5, orders up to and including 5 pass.
     */
    public boolean isWithinLimit(StatusBarItem item) {
        if (item.getOrder() <= StatusBarItemFactory.maxCount) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches on the item's name. Time ignores isFoused and just refreshes the clock text;
     * weather and wifi look their item up again by key instead of using the one passed; bluetooth
     * and any unknown name return false.
     */
    public boolean updateItemState(StatusBarItem item, boolean isFoused) {
        boolean result = false;
        if (item == null) {
            return false;
        }
        String key = item.getName();
        if (ItemType.TIME.key.equals(key)) {
            result = updateTime();
        } else if (ItemType.WEATHER.key.equals(key)) {
            result = updateWeatherFocus(isFoused);
        } else if (ItemType.WIFI.key.equals(key)) {
            result = updateWifi(isFoused);
        } else if (ItemType.DISK.key.equals(key)) {
            result = updateUsbFocusState(item, isFoused);
        } else if (ItemType.MESSAGE.key.equals(key)) {
            result = updateMessageFocusState(item, isFoused);
        } else if (ItemType.BLUETOOTH.key.equals(key)) {
            // nothing is updated for bluetooth
        } else if (ItemType.SEARCH.key.equals(key)) {
            result = updateSearchState(item, isFoused);
        } else if (ItemType.MSGSHOW.key.equals(key)) {
            result = updateMsgShowState(item, isFoused);
        }
        return result;
    }

    /**
     * The lookup covers both lists, so left items can be refreshed by key too.
     */
    public boolean updateItemResource(String key, boolean isFoused) {
        StatusBarItem item = this.getItemByName(key);
        if (null != item) {
            StatusBarLog.d(TAG, "updateItemResource" + item.getName());
            return updateItemState(item, isFoused);
        }
        return false;
    }

    /**
     * Moves the weather icon to the focused or normal variant of the same weather. It returns
     * false without change when the item is missing or already in the requested state.
     */
    public boolean updateWeatherFocus(boolean isFoused) {
        StatusBarItem item = this.getItemByName(ItemType.WEATHER.key);
        boolean result = false;
        try {
            if (item != null) {
            } else {
                return false;
            }
            if (isFoused == item.isFocused()) {
                return false;
            }
            // Finds the current icon's position in the array matching the present focus state; the
            // two arrays are read as parallel, so that position picks the other variant below.
            int i = 0;
            if (item.isFocused()) {
                for (i = 0; i < WeatherIcons.weatherFocusIcons.length; i++) {
                    if (item.getIconRes() == ResourceUtils.getResourceId(context, WeatherIcons.weatherFocusIcons[i])) {
                        break;
                    }
                }
            } else {
                for (i = 0; i < WeatherIcons.weatherIcons.length; i++) {
                    if (item.getIconRes() == ResourceUtils.getResourceId(context, WeatherIcons.weatherIcons[i])) {
                        break;
                    }
                }
            }
            // If no entry matched, i equals the array length and the lookup below throws; the
            // catch logs it and false is returned with the focus flag unchanged.
            if (isFoused) {
                item.setIconRes(ResourceUtils.getResourceId(context, WeatherIcons.weatherFocusIcons[i]));
            } else {
                item.setIconRes(ResourceUtils.getResourceId(context, WeatherIcons.weatherIcons[i]));
            }
            item.setFocused(isFoused);
            return true;
        } catch (Exception e) {
            StatusBarLog.e(TAG, " updateWeather :" + e.getMessage());
        }
        return result;
    }

    /**
     * Builds a single item by its key string, returning null for unsupported or unknown keys, for
     * unmet conditions (no network, no disks, bluetoothEnabled false) or on an exception. Nothing
     * is added to a list here.
     */
    public StatusBarItem createItem(String item) {
        StatusBarLog.d(TAG, "createItem.name=" + item);
        StatusBarItem result = null;
        try {
            // The factory's unsupported set is checked before any key, so it overrides every case
            // below.
            if(StatusBarItemFactory.getInstance().isUnsupported(item)) {
                StatusBarLog.d(TAG, "createItem.unsupport.name=" + item);
            } else if (item.equals("logo")) {
                result = StatusBarItemFactory.getInstance().createLogoItem();
                if (null != result) {
                    result.setVisible(false);
                }
            } else if (item.equals("time")) {
                if (StatusBarNetworkUtils.isAvailable(context) == true) {
                    result = StatusBarItemFactory.getInstance().createTimeItem();
                }
            } else if (item.equals("weather")) {
                if (StatusBarNetworkUtils.isAvailable(context) == true) {
                    result = StatusBarItemFactory.getInstance().createWeatherItem();
                }
            } else if (item.equals("wifi")) {
                result = StatusBarItemFactory.getInstance().createWifiItem();
                // updateWifi looks up the wifi item already registered, not result, which is not
                // added yet; on first creation it finds none and does nothing.
                updateWifi(false);
            } else if (item.equals("disk")) {
                if (diskCount > 0) {
                    result = StatusBarItemFactory.getInstance().createDiskItem(diskCount);
                }
            } else if (item.equals("message")) {
                result = StatusBarItemFactory.getInstance().createMessageItem(messageCount);
            } else if (item.equals("bluetooth")) {
                if (bluetoothEnabled) {
                    result = StatusBarItemFactory.getInstance().createBluetoothItem();
                    if (null != result) {
                        result.setVisible(false);
                    }
                }
            } else if (item.equals("loading")) {
                // Loading is created hidden and disabled.
                result = StatusBarItemFactory.getInstance().createLoadingItem();
                if (null != result) {
                    result.setVisible(false);
                    result.setEnabled(false);
                }
            } else if (item.equals("msgshow")) {
                // Message-show starts hidden, with empty text and disabled.
                result = StatusBarItemFactory.getInstance().createMsgShowItem();
                if (null != result) {
                    result.setVisible(false);
                    result.setText("");
                    result.setEnabled(false);
                }
            } else if (item.equals("search")) {
                // Search is visible at once but disabled; resetLeftItems enables it when the
                // factory allows it.
                result = StatusBarItemFactory.getInstance().createSearchItem();
                if (null != result) {
                    result.setVisible(true);
                    result.setEnabled(false);
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " createItem :" + e.getMessage());
        }
        return result;
    }

    /**
     * Pushes every left item to the listener in list order; with no listener nothing happens, and
     * any exception ends the loop silently.
     */
    public void notifyItemsChanged() {
        try {
            if (null != leftItemListener) {
                for (Iterator it = leftItems.iterator(); it.hasNext(); ) {
                    StatusBarItem item = (StatusBarItem) it.next();
                    leftItemListener.onItemUpdated(item);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns false only when the item already shows msgCount or the factory returns no item;
     * every other path returns true, including a negative count or a caught exception, neither of
     * which changes the item. The messageCount field is left as it was.
     */
    public boolean updateMessageCount(int msgCount) {

        StatusBarItem item = this.getItemByName(ItemType.MESSAGE.key);
        try {
            if (item != null && ("" + msgCount).equals(item.getText()))
                return false;
            if (msgCount >= 0) {
                if (null != item) {
                    item.setText("" + msgCount);
                } else {
                    item = StatusBarItemFactory.getInstance().createMessageItem(msgCount);
                    if (null != item) {
                        this.addAvailableItem(item, true);
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " updateMessageCount :" + e.getMessage());
        }
        return true;
    }

    /**
     * Left items are not covered by the superclass notification, so leftItemListener is told directly.
     */
    public boolean updateSearchState(StatusBarItem item, boolean isFoused) {
        try {
            if (null != item) {
                if (isFoused) {
                    item.setIconRes(ResourceUtils.getResourceId(context, "statusbar_icon_search_hover"));
                } else {
                    item.setIconRes(ResourceUtils.getResourceId(context, "statusbar_icon_search_normal"));
                }
                item.setFocused(isFoused);
                if (null != leftItemListener) {
                    leftItemListener.onItemUpdated(item);
                }
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Chooses the network icon from getNetworkType and the focus flag: type 0 uses the factory's
     * wifi icon for the current signal level, 1 and 3 pick the wired connected or disconnected
     * resource, and any other type keeps the normal disconnected icon even when focused. The focus
     * flag is stored whenever the item exists, but true is returned only when the icon id changed.
     */
    public boolean updateWifi(boolean isFoused) {
        StatusBarItem item = this.getItemByName(ItemType.WIFI.key);
        boolean result = false;
        try {
            if (null != item) {
            } else {
                return false;
            }
            int iconId = 0;
            int type = StatusBarNetworkUtils.getNetworkType(context);
            iconId = ResourceUtils.getResourceId(context, "wired_network_disconnectd");
            int oldIconRes = item.getIconRes();
            if (0 == type) {
                iconId = StatusBarItemFactory.getInstance().getWifiIconRes(StatusBarNetworkUtils.getWifiIconLevel(context), isFoused);
            } else if (1 == type) {
                if (isFoused) {
                    iconId = ResourceUtils.getResourceId(context, "wired_network_connected_focus");
                } else {
                    iconId = ResourceUtils.getResourceId(context, "wired_network_connected");
                }
            } else if (3 == type) {
                if (isFoused) {
                    iconId = ResourceUtils.getResourceId(context, "wired_network_disconnectd_focus");
                } else {
                    iconId = ResourceUtils.getResourceId(context, "wired_network_disconnectd");
                }
            }
            item.setFocused(isFoused);
            if (oldIconRes != iconId) {
                item.setIconRes(iconId);
                result = true;
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " updateWifi :" + e.getMessage());
        }

        return result;
    }

    public int getMessageCount() {
        return messageCount;
    }

    /**
     * The left group is preferred; the superclass default applies only when no left item is both
     * available and visible.
     */
    public StatusBarItem getGlobalDefaultFocusItem() {
        StatusBarItem result = null;
        result = getLeftFirstFocusableItem();
        if (null == result) {
            result = getDefaultFocusItem();
        }
        return result;
    }

    /**
     * With no current focus it returns the eligible left item nearest the end of the list.
     * Otherwise it scans leftItems in list order for the first available, visible item with a
     * higher order: with focus at order 2 and left orders 1, 3, 4 in that order, the order-3 item
     * is returned.
     */
    public StatusBarItem getPreFocusableItem(StatusBarItem focuseItem) {
        StatusBarItem result = null;
        try {
            if (null != focuseItem) {

            } else {
                return getLeftFirstFocusableItem();
            }
            StatusBarItem item = null;
            for (int i = 0; i < leftItems.size(); i++) {
                item = (StatusBarItem) leftItems.get(i);
                if (item.isAvailable() && item.isVisible() && item.getOrder() > focuseItem.getOrder()) {
                    return item;
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getLeftPreFocusableItem :" + e.getMessage());
        }
        return result;
    }

    /**
     * Null or empty names return null at once; otherwise the first left item whose name equals it
     * is returned.
     */
    public StatusBarItem getLeftItemByName(String name) {
        if (!TextUtils.isEmpty(name)) {
        } else {
            return null;
        }
        try {
            StatusBarItem item = null;
            Iterator i = leftItems.iterator();
            while (i.hasNext()) {
                item = (StatusBarItem) i.next();
                if (name.equals(item.getName())) {
                    return item;
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getLeftItemByName :" + e.getMessage());
        }
        return null;
    }

    /**
     * Same pattern as updateSearchState, using the message-show icon resources.
     */
    public boolean updateMsgShowState(StatusBarItem item, boolean isFoused) {
        try {
            if (null != item) {
                if (isFoused) {
                    item.setIconRes(ResourceUtils.getResourceId(context, "statusbar_msg_show_focused"));
                } else {
                    item.setIconRes(ResourceUtils.getResourceId(context, "statusbar_msg_show_normal"));
                }
                item.setFocused(isFoused);
                if (null != leftItemListener) {
                    leftItemListener.onItemUpdated(item);
                }
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Scans from the end of leftItems, so the eligible item nearest the end is returned;
     * getLeftLastFocusableItem scans from the start instead.
     */
    public StatusBarItem getLeftFirstFocusableItem() {
        StatusBarItem result = null;
        try {
            for (int i = leftItems.size() - 1; i >= 0; i--) {
                StatusBarItem item = (StatusBarItem) leftItems.get(i);
                if (item.isAvailable() && item.isVisible()) {
                    return item;
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getLeftFirstFocusableItem :" + e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Mirror of getPreFocusableItem: with no focus it returns the eligible left item nearest the
     * start; otherwise it scans from the end for the first available, visible item with a lower
     * order. With focus at order 4 and left orders 1, 3, 5, the order-3 item is returned.
     */
    public StatusBarItem getNextFocusableItem(StatusBarItem focuseItem) {
        StatusBarItem result = null;
        try {
            if (null != focuseItem) {

            } else {
                return getLeftLastFocusableItem();
            }
            StatusBarItem item;
            for (int i = leftItems.size() - 1; i >= 0; i--) {
                item = (StatusBarItem) leftItems.get(i);
                if (item.isAvailable() && item.isVisible() && item.getOrder() < focuseItem.getOrder()) {
                    return item;
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getLeftNextFocusableItem :" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns the available, visible left item nearest the start of the list, or null when there
     * is none.
     */
    public StatusBarItem getLeftLastFocusableItem() {
        StatusBarItem result = null;
        try {
            for (int i = 0; i < leftItems.size(); i++) {
                StatusBarItem item = (StatusBarItem) leftItems.get(i);
                if (item.isAvailable() && item.isVisible()) {
                    return item;
                }
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getLeftLastFocusableItem :" + e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Superclass items are tried first here and the left group only as a fallback, the opposite
     * order to getGlobalNextItem.
     */
    public StatusBarItem getGlobalPreItem(StatusBarItem focuseItem) {
        StatusBarItem result = null;
        try {
            result = getPreFocusItem(focuseItem);
            if (result == null) {
                result = getPreFocusableItem(focuseItem);
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getGlobalPreItem :" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns null when neither group has a candidate or an exception occurs.
     */
    public StatusBarItem getGlobalNextItem(StatusBarItem focuseItem) {
        StatusBarItem result = null;
        try {
            // the left side first, then the superclass
            result = getNextFocusableItem(focuseItem);
            if (result == null) {
                result = getNextFocusItem(focuseItem);
            }
        } catch (Exception e) {
            StatusBarLog.e(TAG, " getGlobalNextItem :" + e.getMessage());
        }
        return result;
    }
}
