/*
 * Builds and runs a floating status bar window. The constructor creates the item manager, adapter
 * and handler, inflates the layout, adds it to the window manager as a non-focusable overlay,
 * registers broadcast receivers and queues startup handler messages. Most visual changes go
 * through scheduleUpdate, which merges redraw requests into handler message 10 and does nothing
 * while the root layout is hidden. Focus is tracked by focusItemName and moves between the
 * horizontal list and two left-side items (search and message show). FLAG_NOT_FOCUSABLE is toggled
 * so the window takes key input only while an item holds focus. The package-keyed public methods
 * read or replace AppConfig.packageName and then schedule work on the handler; destroy unregisters
 * the receivers and removes the window.
 */
package com.lanvenex.statusbarbase.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanvenex.statusbarbase.item.ItemListener;
import com.lanvenex.statusbarbase.item.LeftItemListener;
import com.lanvenex.statusbarbase.item.ItemType;
import com.lanvenex.statusbarbase.item.MsgData;
import com.lanvenex.statusbarbase.item.StatusBarAdapter;
import com.lanvenex.statusbarbase.item.StatusBarItem;
import com.lanvenex.statusbarbase.item.StatusBarItemManager;
import com.lanvenex.statusbarbase.item.StatusBarItemFactory;
import com.lanvenex.statusbarbase.report.ReportManager;
import com.lanvenex.statusbarbase.server.control.StatusBarConst;
import com.lanvenex.statusbarbase.server.icondownload.StatusbarIconUpdateThread;
import com.lanvenex.statusbarbase.server.log.StatusBarLog;
import com.lanvenex.statusbarbase.util.AppConfig;
import com.lanvenex.statusbarbase.util.DeviceInfo;
import com.lanvenex.statusbarbase.util.ResourceUtils;
import com.lanvenex.statusbarbase.weather.WeatherClient;
import com.lanvenex.statusbarbase.weather.WeatherResponseHandler;

public class StatusBarView {

    /**
     * Shared as the log tag by the task and listener classes in this package.
     */
    final static String TAG = StatusBarView.class.getSimpleName();

    /**
     * Set to null by destroy, and enterSearch checks it before broadcasting.
     */
    Context context;
    StatusBarItemManager itemManager;
    StatusBarAdapter adapter;
    WeatherResponseHandler weatherResponseHandler;
    StatusBarHandler handler;
    WeatherClient weatherClient;
    private LayoutInflater inflater;
    /**
     * Name of the item that should hold focus; when it finds no usable item, getCurrentFocusItem
     * falls back to the manager's default focus item.
     */
    String focusItemName = "";

    private WindowManager windowManager;
    /**
     * Kept so that setStatusBarFocus and releaseFocus can toggle the focusable flag and reapply it
     * with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    private KeyLayout rootLayout;

    HorizontalListViewRtL listView;
    private ImageView searchImage;

    private View msgShowView;
    MsgMarqueeView msgMarqueeView;

    private NetworkReceiver networkReceiver;
    private MsgReceiver msgReceiver;
    private DiskReceiver mediaReceiver;
    private MarqueeReceiver marqueeReceiver;

    private IntentFilter connectivityFilter;
    private IntentFilter mediaFilter;
    private IntentFilter msgFilter;
    private IntentFilter marqueeFilter;

    int wifiLevel = 0;
    int diskCount = 0;

    private final int scrollStep = 20;
    /**
     * Delay in ms before message 11 is sent after switchPackage or showStatusParams.
     */
    private final int showDelay = 500;
    /**
     * Delay in ms before message 14 is sent after entering search or jumping from a message.
     */
    private final int enterDelay = 180;

    String weatherId = "";

    int weatherIconIndex = 0;

    String weatherTemp = "0";
    /**
     * Holds the current marquee message; refreshLeftItem uses its dismissed flag so a message
     * starts scrolling once and afterwards only resumes.
     */
    MsgData msgData = null;

    /**
     * init view
     * */
    public StatusBarView(Context context) {
        StatusBarLog.i(TAG, "StatusbarViewManager  20150907");
        this.context = context;
        msgData = new MsgData(this.context);
        StatusBarItemFactory.getInstance().init(context);
        // Order matters: initData creates the adapter, handler and item manager that initView
        // binds, and initFilter builds the filters that registerReceivers uses.
        this.initData();
        this.initFilter();
        this.initView();
        this.registerReceivers();
        // Queues message codes 4, 2, 8 and 16 in that order; sendCheckAppMessage then adds the
        // delayed top-app check unless the bar uses an activity window.
        this.handler.sendEmptyMessage(4);
        this.handler.sendEmptyMessage(2);
        this.handler.sendEmptyMessage(8);
        this.handler.sendEmptyMessage(16);
        this.sendCheckAppMessage();
    }

    /**
     * Returns a negative y offset only for two exact display sizes: 1280x672 gives -30 and
     * 1920x1008 gives -72. Any other size, for example 1280x720, gets 0 and leaves the window at
     * its default position.
     */
    private int getWindowYOffset() {
        int yOffset = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        if (screenWidth == 1280 && screenHeight == 672) {
            // 720p
            yOffset = -30;
        } else if (screenWidth == 1920 && screenHeight == 1008) {
            // 1080p
            yOffset = -72;
        }

        return yOffset;
    }

    /**
     * Returns the item named by focusItemName when it is both available and visible; otherwise
     * returns the manager's global default focus item. For example, an empty name or the name of a
     * hidden item resolves to the default. Returns null if a lookup throws.
     */
    final StatusBarItem getCurrentFocusItem() {
        StatusBarItem currentFocusItem = null;
        try {
            currentFocusItem = this.itemManager.getItemByName(this.focusItemName);
            if (currentFocusItem == null || !(currentFocusItem.isAvailable() && currentFocusItem.isVisible())) {
                // 获取当前焦点item失败时，返回默认焦点item；其获取出错时返回null
                currentFocusItem = null;
                currentFocusItem = this.itemManager.getGlobalDefaultFocusItem();
            }
        } catch (Exception ex) {
            StatusBarLog.e(TAG, "getCurrentFocusItem error : " + ex.getMessage());
        }

        return currentFocusItem;
    }

    /**
     * Redraws one of the two left-side items outside the list. Null input, or names other than
     * search and message show, do nothing.
     */
    void refreshLeftItem(StatusBarItem currentItem) {
        if (currentItem != null && currentItem.getName() != null) {
            String itemName = currentItem.getName();
            StatusBarLog.d(TAG, "refreshLeftItem.itemName=" + itemName);

            if (itemName.equals(ItemType.SEARCH.key)) {
                if (currentItem.isAvailable()) {
                    ViewGroup.LayoutParams params = this.searchImage.getLayoutParams();
                    int widthDimenId = 0;
                    int higthDimenId = 0;
                    // A focused search icon uses the full-size dimens and an unfocused one the
                    // smaller _unfocused dimens, both looked up by name at runtime.
                    if (currentItem.isFocused()) {
                        widthDimenId = ResourceUtils.getDimenId(this.context, "statusbar_icon_width");
                        higthDimenId = ResourceUtils.getDimenId(this.context, "statusbar_icon_height");
                    } else {
                        widthDimenId = ResourceUtils
                                .getDimenId(this.context, "statusbar_icon_width_unfocused");
                        higthDimenId = ResourceUtils.getDimenId(this.context,
                                "statusbar_icon_height_unfocused");
                    }
                    params.width = this.context.getResources().getDimensionPixelOffset(widthDimenId);
                    params.height = this.context.getResources()
                            .getDimensionPixelOffset(higthDimenId);
                    this.searchImage.setLayoutParams(params);
                    this.searchImage.setImageResource(currentItem.getIconRes());
                    this.searchImage.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space reserved in the layout.
                    this.searchImage.setVisibility(View.INVISIBLE);
                }
            } else if (itemName.equals(ItemType.MSGSHOW.key)) {
                if (currentItem.isAvailable()) {
                    this.msgShowView.setVisibility(View.VISIBLE);
                    String sContent = this.msgData.contentText;
                    if (!TextUtils.isEmpty(sContent)) {
                        StatusBarLog.d(TAG, "refreshLeftItem.sContent=" + sContent);
                        // dismissed serves as "marquee already started": the first refresh of a
                        // new message starts scrolling and sets it, and later refreshes only
                        // resume a stopped marquee instead of restarting it.
                        if (!this.msgData.dismissed) {
                            StatusBarLog.d(TAG, "refreshLeftItem.begin scroll.");
                            this.msgMarqueeView.startMarquee(
                                    this.msgData.contentText,
                                    this.msgData.iconRes,
                                    mScrollCallback);
                            this.msgData.dismissed = true;
                        } else {
                            if (!this.msgMarqueeView.isRunning()) {
                                this.msgMarqueeView.resumeMarquee();
                            }
                        }
                        // The item's icon resource serves as the marquee background, so focus
                        // changes alter the background too.
                        this.msgMarqueeView.setBackgroundResource(currentItem.getIconRes());
                        this.msgMarqueeView.setVisibility(View.VISIBLE);
                    } else {
                        StatusBarLog.d(TAG, "refreshLeftItem.content is empty.");
                        // Empty content hides the view and stops the marquee even though the item
                        // is available.
                        this.hideMsgView();
                    }
                } else {
                    StatusBarLog.d(TAG, "refreshLeftItem.view is invisible.");
                    this.hideMsgView();
                }
            }
        }
    }

    /**
     * Moves focus state from orgItem to currentItem. The list selection moves only when
     * currentItem is within the manager's limit, and a redraw is queued only if either item is
     * within it.
     */
    void switchFocusItem(StatusBarItem orgItem, StatusBarItem currentItem) {
        this.itemManager.updateItemState(orgItem, false);
        this.itemManager.updateItemState(currentItem, true);
        if (this.itemManager.isWithinLimit(currentItem)) {
            this.listView.setSelectItemIndex(this.itemManager.indexOfName(currentItem.getName()));
            this.listView.requestFocus();
        }

        if (this.itemManager.isWithinLimit(orgItem)
                || this.itemManager.isWithinLimit(currentItem)) {
            this.scheduleUpdate(true);
        }
    }

    /**
     * Merges redraw requests: any pending message 10 is dropped before a new one is queued, so ten
     * calls within 20 ms with delay true give one redraw. Calls while the bar is hidden are
     * dropped, so a caller that shows the bar must make the root visible first.
     */
    void scheduleUpdate(boolean delay) {
        if (!this.isViewVisible()) {
            StatusBarLog.d(TAG, "view is inVisibility , update view return;");
            return;
        }

        handler.removeMessages(10);
        if (delay) {
            handler.sendEmptyMessageDelayed(10, 20L);
        } else {
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * Same check as isViewVisible, reachable from other classes in this package.
     */
    final boolean isVisible() {
        return rootLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Gives the window key focus on the current focus item. Returns false when the bar is hidden,
     * when no item can take focus, or when an exception occurs.
     */
    final boolean setStatusBarFocus() {
        boolean isFocused = false;
        StatusBarLog.d(TAG, "setStatusBarFocus.");
        if (!this.isViewVisible()) {
            return false;
        }

        try {
            StatusBarItem currentItem = this.getCurrentFocusItem();
            if (currentItem != null) {
                this.focusItemName = currentItem.getName();
                // Search and message show sit outside the list, so they are marked focused
                // directly; any other item is selected in the list by its index and redrawn.
                if (currentItem.getName().equals(ItemType.SEARCH.key) ||
                        currentItem.getName().equals(ItemType.MSGSHOW.key)) {
                    currentItem.setFocused(true);
                    this.itemManager.updateItemState(currentItem, true);
                } else {
                    listView.setSelectItemIndex(this.itemManager.indexOfName(this.focusItemName));
                    this.itemManager.updateItemResource(currentItem.getName(), true);
                    this.scheduleUpdate(true);
                    this.listView.requestFocus();
                }

                // Clearing FLAG_NOT_FOCUSABLE and reapplying the params lets the overlay receive
                // keys; releaseFocus sets the flag again.
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                this.windowManager.updateViewLayout(rootLayout, layoutParams);
                isFocused = true;
            } else {
                StatusBarLog.d(TAG, "setStatusBarFocus no item.");
            }
        } catch (Exception ex) {
            StatusBarLog.d(TAG, "setStatusBarFocus exception--->" + ex);
        }

        return isFocused;
    }

    private boolean isViewVisible() {
        return rootLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Field initialisers run before the constructor body, so these listeners exist by the time
     * initData and initView pass them on.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectedListener(this);

    private HorizontalListViewRtL.OnItemUnselectedListener itemUnselectedListener = new ItemUnselectedHandler(this);

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);

    private ItemListener itemListener = new NumberChangeHandler(this);

    private void initData() {
        StatusBarLog.i(TAG, "initData.");
        this.weatherResponseHandler = new WeatherResponseHandler(new WeatherResultHandler(this));
        this.weatherClient = new WeatherClient(this.context);
        this.itemManager = StatusBarItemManager.getInstance(this.context);
        // Registers the ItemListener overload here; registerReceivers later registers
        // leftItemListener through the LeftItemListener overload, and destroy clears both.
        this.itemManager.setListener(this.itemListener);
        this.adapter = new StatusBarAdapter(this.context, this.itemManager);
        this.inflater = LayoutInflater.from(this.context);
        this.handler = new StatusBarHandler(this);
        StatusBarLog.i(TAG, "initData.finish.");
    }

    private void initView() {
        StatusBarLog.i(TAG, "initView.");
        // Inflated with a null parent, so the root's size comes from the window layoutParams set
        // below.
        rootLayout = (KeyLayout) inflater.inflate(
                ResourceUtils.getLayoutId(context, "statusbarbase_main_layout"), null);
        // Hidden from the start, so scheduleUpdate ignores requests until showStatusBar makes it
        // visible.
        rootLayout.setVisibility(View.INVISIBLE);

        this.listView = (HorizontalListViewRtL) rootLayout.findViewById(ResourceUtils.getViewId(
                this.context,
                "statusbarListView"));
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(itemSelectedListener);
        listView.setOnItemUnselectedListener(itemUnselectedListener);
        listView.setOnItemClickListener(itemClickListener);

        this.searchImage = (ImageView) rootLayout.findViewById(ResourceUtils.getViewId(context,
                "statusbar_search_image"));
        this.msgShowView = this.rootLayout.findViewById(ResourceUtils.getViewId(context,
                "statusbar_msgshow"));
        this.msgMarqueeView = (MsgMarqueeView) rootLayout.findViewById(ResourceUtils.getViewId(context,
                "statusbar_msgshow_view"));

        this.rootLayout.setKeyListener(this.keyListener);

        rootLayout.setVisibility(View.INVISIBLE);
        this.searchImage.setVisibility(View.INVISIBLE);
        this.msgShowView.setVisibility(View.INVISIBLE);

        layoutParams = new WindowManager.LayoutParams();

        // With an Activity context and AppConfig.useActivityWindow set, the bar is attached
        // through the activity's window manager and reuses that window's type. Otherwise it is
        // added through WINDOW_SERVICE as a TYPE_PHONE overlay.
        if (AppConfig.useActivityWindow && this.context instanceof Activity) {
            StatusBarLog.i(TAG, " init by activity");
            Window targetWindow = ((Activity) context).getWindow();
            this.windowManager = targetWindow.getWindowManager();
            layoutParams.type = targetWindow.getAttributes().type;
        } else {
            StatusBarLog.i(TAG, " init by context");
            this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Starts non-focusable so the overlay does not take keys from the app beneath it until
        // setStatusBarFocus clears the flag.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.y = getWindowYOffset();

        windowManager.addView(rootLayout, layoutParams);
    }

    /**
     * Restarts the top-app check and makes the root visible before scheduleUpdate, which would
     * otherwise drop the request. It then notifies item changes and requests message delivery.
     */
    final void showStatusBar() {
        this.sendCheckAppMessage();
        StatusBarLog.d(TAG, "showStatusBar.");
        this.handler.sendEmptyMessage(4);
        this.rootLayout.setVisibility(View.VISIBLE);
        this.scheduleUpdate(false);
        this.itemManager.notifyItemsChanged();
        this.checkReceiveMsg();
    }

    /**
     * Exceptions while hiding or releasing focus are printed, but checkRejectMsg still runs
     * afterwards.
     */
    final void hideStatusBar() {
        try {
            this.rootLayout.setVisibility(View.INVISIBLE);
            this.releaseFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.checkRejectMsg();
    }

    private KeyLayoutListener keyListener = new KeyDownHandler(this);

    private LeftItemListener leftItemListener = new UpdateLeftHandler(this);

    /**
     * mediaFilter needs the file data scheme because mount and unmount broadcasts carry a file
     * URI, and a filter without a scheme would not match them.
     */
    private void initFilter() {
        StatusBarLog.i(TAG, "initFilter.");
        this.connectivityFilter = new IntentFilter();
        this.connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        this.mediaFilter = new IntentFilter();
        this.mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        this.mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        this.mediaFilter.addDataScheme("file");

        this.msgFilter = new IntentFilter();
        this.msgFilter.addAction("com.konka.message.SYSTEM_MSG");
        this.msgFilter.addAction(StatusBarConst.BROADCAST_MSG_CNT);

        this.marqueeFilter = new IntentFilter();
        this.marqueeFilter.addAction(StatusBarConst.BROADCAST_SHOW_MSG);
        this.marqueeFilter.addAction(StatusBarConst.BROADCAST_REMOVE_MSG);
    }

    /**
     * Each receiver is created and registered only while its field is null, so repeated calls add
     * no duplicates; unregisterReceivers nulls the fields, which allows registering again.
     */
    private void registerReceivers() {
        StatusBarLog.i(TAG, "registerReceivers.");
        if (this.networkReceiver == null) {
            this.networkReceiver = new NetworkReceiver(this);
            this.context.registerReceiver(this.networkReceiver, this.connectivityFilter);
        }

        if (this.mediaReceiver == null) {
            this.mediaReceiver = new DiskReceiver(this);
            this.context.registerReceiver(this.mediaReceiver, this.mediaFilter);
        }

        if (this.msgReceiver == null) {
            this.msgReceiver = new MsgReceiver(this);
            this.context.registerReceiver(this.msgReceiver, this.msgFilter);
        }

        if (this.marqueeReceiver == null) {
            this.marqueeReceiver = new MarqueeReceiver(this);
            this.context.registerReceiver(this.marqueeReceiver, this.marqueeFilter);
        }

        if (this.itemManager != null) {
            this.itemManager.setListener(this.leftItemListener);
        }
    }

    private void unregisterReceivers() {
        if (this.networkReceiver != null) {
            this.context.unregisterReceiver(this.networkReceiver);
            this.networkReceiver = null;
        }

        if (this.msgReceiver != null) {
            this.context.unregisterReceiver(this.msgReceiver);
            this.msgReceiver = null;
        }

        if (this.mediaReceiver != null) {
            this.context.unregisterReceiver(this.mediaReceiver);
            this.mediaReceiver = null;
        }

        if (this.marqueeReceiver != null) {
            this.context.unregisterReceiver(this.marqueeReceiver);
            this.marqueeReceiver = null;
        }
    }

    /**
     * Does nothing without a wifi item. updateWifi receives the item's focus state and reports
     * whether anything changed, and only then is a delayed redraw queued.
     */
    final void refreshWifiItem() {
        StatusBarItem wifiItem = this.itemManager.getItemByName(ItemType.WIFI.key);
        if (wifiItem == null) {
            return;
        }

        boolean isNeedUpdate = this.itemManager.updateWifi(wifiItem.isFocused());

        if (isNeedUpdate) {
            this.scheduleUpdate(true);
        }
    }

    /**
     * Reverses setStatusBarFocus: it resets the focused item's resource, clears focus in the
     * manager and the list, and sets FLAG_NOT_FOCUSABLE again so keys return to the underlying
     * window.
     */
    final void releaseFocus() {
        StatusBarItem focusItem = this.itemManager.getFocusItem();
        if (focusItem != null) {
            this.itemManager.updateItemResource(focusItem.getName(), false);
        }

        this.itemManager.clearFocus();
        this.scheduleUpdate(false);
        this.listView.clearFocus();

        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.windowManager.updateViewLayout(this.rootLayout, this.layoutParams);
    }

    /**
     * Hides the message item and resets its data. If the item held focus, focus moves to the
     * previous global item, or to the next one when there is no previous. If neither exists, focus
     * is released. Afterwards checkReceiveMsg runs, and it broadcasts only if the item is still
     * available.
     */
    final void hideMsg() {
        StatusBarLog.d(TAG, "hideMsg.");
        StatusBarItem item = this.itemManager.getItemByName(ItemType.MSGSHOW.key);
        try {
            if (item != null && item.isFocused()) {
                StatusBarItem preItem = this.itemManager.getGlobalPreItem(item);
                if (preItem == null) {
                    preItem = this.itemManager.getGlobalNextItem(item);
                }

                this.msgData.reset();
                item.setVisible(false);
                itemManager.updateItemState(item, false);

                if (preItem != null) {
                    this.focusItemName = preItem.getName();
                    this.itemManager.updateItemState(preItem, true);
                    // Selects the last visible index; with 5 visible items, for example, index 4
                    // is selected.
                    listView.setSelectItemIndex(this.itemManager.getVisibleCount() - 1);
                    this.scheduleUpdate(true);
                    this.listView.requestFocus();
                } else {
                    this.releaseFocus();
                }
            } else if (item != null) {
                this.msgData.reset();
                item.setVisible(false);
                itemManager.updateItemState(item, false);
            }
        } catch (Exception ex) {
            StatusBarLog.e(TAG, "hideMsg error : " + ex.getMessage());
        }

        this.checkReceiveMsg();
    }

    /**
     * Broadcasts the search request tagged with the current package, then queues message 14 after
     * enterDelay (180 ms). The click is reported even when context is null.
     */
    final void enterSearch() {
        StatusBarLog.d(TAG, "StatusbarViewManager.enterSearch.");
        Intent intent = new Intent("com.lanvenex.statusbar.ENTER_SEARCH");
        intent.putExtra("search_pkgname", AppConfig.packageName);
        if (this.context != null) {
            this.context.sendBroadcast(intent);
            this.handler.sendEmptyMessageDelayed(14, this.enterDelay);
        }
        ReportManager.reportIconClick(context, AppConfig.packageName, ItemType.SEARCH.key);
    }

    /**
     * Acts only when the message allows a jump and doJumpAction reports success. It then queues
     * message 14 after enterDelay, hides the message, and reports the icon click and the message
     * click.
     */
    final void enterMsgshow() {
        StatusBarLog.d(TAG, "StatusbarViewManager.enterMsgshow.");
        if (this.msgData == null) {
            return;
        }

        if (this.msgData.canJump) {
            boolean bJump = this.msgData.doJumpAction(this.context);
            if (bJump) {
                this.handler.sendEmptyMessageDelayed(14,
                        this.enterDelay);
                this.hideMsg();
                ReportManager.reportIconClick(context, AppConfig.packageName, ItemType.MSGSHOW.key);
                ReportManager.reportMsgShowClick(context, AppConfig.packageName, msgData.scope,
                        msgData.type, msgData.messageId);
            }
        }
    }

    /**
     * Stops and blanks the marquee before hiding its container.
     */
    private void hideMsgView() {
        this.msgMarqueeView.stopMarquee();
        this.msgMarqueeView.setText("");
        this.msgShowView.setVisibility(View.INVISIBLE);
    }

    /**
     * Broadcasts BROADCAST_RECEIVE_MSG only when the message item exists and is available.
     * checkRejectMsg, its counterpart on hide, needs only that the item exists.
     */
    private void checkReceiveMsg() {
        try {
            StatusBarItem item = this.itemManager.getItemByName(ItemType.MSGSHOW.key);
            if (item != null && item.isAvailable()) {
                StatusBarLog.d(TAG, "checkReceiveMsg.");
                Intent intent = new Intent(StatusBarConst.BROADCAST_RECEIVE_MSG);
                this.context.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            StatusBarLog.e(TAG, "checkReceiveMsg error :" + ex.getMessage());
        }
    }

    private void checkRejectMsg() {
        StatusBarItem item = this.itemManager.getItemByName(ItemType.MSGSHOW.key);
        if (item != null) {
            StatusBarLog.d(TAG, "checkRejectMsg.");
            Intent intent = new Intent(StatusBarConst.BROADCAST_REJECT_MSG);
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * Hides the bar when the top package is neither AppConfig.packageName nor the status bar's own
     * package; otherwise it only logs when the bar is hidden. getTopPackageName must return a
     * non-null name, since equals is called on its result.
     */
    final void doCheckApp() {
        String curPackageName = DeviceInfo.getTopPackageName(context);
        if (curPackageName.equals(AppConfig.packageName) || curPackageName.equals("com.lanvenex.statusbar")) {
            // current app is this package: leave the status bar as it is
            if (!this.isViewVisible()) {
                StatusBarLog.i(TAG, "doCheckApp statusbar is hide ,may auto show");
            }
        } else {
            // hide your status bar
            StatusBarLog.i(TAG, "doCheckApp hideStatusBar, curPackageName : " + curPackageName
                    + ",last mPkgName :" + AppConfig.packageName);
            this.hideStatusBar();
        }
    }

    /**
     * Starts a new update thread on each call, with a callback bound to this view.
     */
    final void startIconUpdate() {
        new StatusbarIconUpdateThread(new IconUpdateCallback(this)).start();
    }

    /**
     * Only in overlay mode: any pending message 17 is replaced by one due in 5000 ms, so repeated
     * calls push the check back instead of stacking it.
     */
    final void sendCheckAppMessage() {
        if (!AppConfig.useActivityWindow) {
            StatusBarLog.i(TAG, "sendCheckAppMessage.");
            handler.removeMessages(17);
            handler.sendEmptyMessageDelayed(17, 5000L);
        }
    }

    /**
     * Clears both listener registrations, unregisters the receivers and removes the window.
     * rootLayout and context are null afterwards, so no other method should be called on this
     * instance.
     */
    public void destroy() {
        this.itemManager.setListener((ItemListener) null);
        this.itemManager.setListener((LeftItemListener) null);
        this.unregisterReceivers();
        this.windowManager.removeView(this.rootLayout);
        this.rootLayout = null;
        this.context = null;
    }

    /**
     * Passed to startMarquee in refreshLeftItem.
     */
    private MarqueeCallback mScrollCallback = new TimesHandler(this);

    /**
     * Ignored unless pkgname equals the current AppConfig.packageName, and a null pkgname is
     * ignored too; HideLoadingTask does the work later on the handler.
     */
    public void hideLoading(String pkgname) {
        StatusBarLog.d(TAG, "hideLoading.pkgname=" + pkgname);
        if (!AppConfig.packageName.equals(pkgname)) {
            StatusBarLog.d(TAG, "hideLoading.not same package.");
            return;
        }
        this.handler.post(new HideLoadingTask(this));
    }

    /**
     * Uses the same package check as hideLoading, and ShowLoadingTask does the work on the
     * handler.
     */
    public void showLoading(String pkgname, int loadingtype) {
        StatusBarLog.d(TAG, "showLoading.packagename=" + pkgname);
        if (!AppConfig.packageName.equals(pkgname)) {
            StatusBarLog.d(TAG, "showLoading.not same package.");
            return;
        }
        this.handler.post(new ShowLoadingTask(this));
    }

    /**
     * Clears loading before swapping AppConfig.packageName, because hideLoading compares against
     * the current name.
     */
    public void switchPackage(String packageName, String params) {
        this.hideLoading(AppConfig.packageName);
        AppConfig.packageName = packageName;
        // Drops pending messages 17, 12 and 11 and requeues 11 after showDelay, so only the last
        // of several quick switches takes effect.
        handler.removeMessages(17);
        handler.removeMessages(12);
        handler.removeMessages(11);
        handler.sendEmptyMessageDelayed(11, showDelay);
    }

    /**
     * Returns whether a focus target exists right now; the focus itself is applied later through
     * message 13.
     */
    public boolean tryFocusItem(String pkgname, String param) {
        boolean bret = true;
        StatusBarItem currentItem = this.getCurrentFocusItem();
        if (currentItem == null) {
            bret = false;
        } else {
            this.handler.sendEmptyMessage(13);
        }
        return bret;
    }

    /**
     * Disables the manager and queues messages 2 and 1 after 20 ms; resumeStatusBar does the same
     * with enabled set to true.
     */
    public void pauseStatusBar() {
        this.itemManager.enabled = false;
        this.handler.sendEmptyMessageDelayed(2, 20L);
        this.handler.sendEmptyMessageDelayed(1, 20L);
    }

    /**
     * Works like switchPackage, but also sets the manager's show filter for the new package and
     * params before the delayed message 11.
     */
    public void showStatusParams(String packageName, String params) {
        this.hideLoading(AppConfig.packageName);
        AppConfig.packageName = packageName;
        handler.removeMessages(17);
        StatusBarLog.d(TAG, "showStatusParams packageName:" + packageName + " ,params=" + params);
        this.itemManager.setShowItemFilter(packageName, params);
        handler.removeMessages(12);
        handler.removeMessages(11);
        handler.sendEmptyMessageDelayed(11, showDelay);
    }

    public void resumeStatusBar() {
        this.itemManager.enabled = true;
        this.handler.sendEmptyMessageDelayed(2, 20L);
        this.handler.sendEmptyMessageDelayed(1, 20L);
    }

    /**
     * Always cancels the pending app check (17), but hides only when the request names the current
     * package. In that case a queued message 11 is cancelled, 12 is sent at once and loading is
     * cleared.
     */
    public void hideStatusBarForPackage(String packageName, String param) {
        handler.removeMessages(17);
        StatusBarLog.i(TAG, "hideStatusBar packageName:" + packageName + ", mPkgName:"
                + AppConfig.packageName);
        if (AppConfig.packageName.equals(packageName)) {
            handler.removeMessages(11);
            handler.sendEmptyMessage(12);
            this.hideLoading(AppConfig.packageName);
        }
    }

    /**
     * Copies the message text into the message item and makes the item visible only when the
     * message allows a jump; it is refreshed in the unfocused state.
     */
    public void showMsg() {
        if (this.msgData != null) {
            StatusBarLog.d(TAG, "showmsg.msg=" + this.msgData.contentText);
            StatusBarItem item = this.itemManager.getItemByName(ItemType.MSGSHOW.key);
            if (item != null) {
                item.setText(this.msgData.contentText);
                item.setVisible(this.msgData.canJump);
                this.itemManager.updateItemState(item, false);
            }
        }
    }
}
