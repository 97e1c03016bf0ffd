/*
 * Cocos2d-x host activity for the TV music app. Static native-prefixed methods give the engine a
 * synchronous bridge to MusicData, and the Cocos side calls the later instance methods through
 * AndroidNDKHelper. onCreate parses the launch intent into jumpParser, shows a splash screen, and
 * publishes the static handler and instance. It then configures and connects the status bar.
 * notifyCocos2dInitFinished later closes the splash and may run a pending search jump. The pause,
 * stop and resume callbacks share the waitStop flag, so that ActivityChangeHelper counts rise and
 * fall in pairs.
 */
package com.lanvenex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvenex.music.activity.FeedBackActivity;
import com.lanvenex.music.activity.LoginActivity;
import com.lanvenex.music.open.JumpParser;
import com.lanvenex.music.open.OpenActions;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.service.PlayStateBroadcaster;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music.helper.ActivityChangeHelper;
import com.lanvenex.music.helper.AppInfo;
import com.lanvenex.music.helper.DebugKeyDetector;
import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.music.video.VideoInstaller;
import com.lanvenex.music.video.VideoLauncher;
import com.lanvenex.music.view.NoOpStartFlash;
import com.lanvenex.music1.R;
import com.lanvenex.statusbar.client.control.StatusBarControlProxy;
import com.lanvenex.statusbarbase.server.control.StatusbarParamUtils;
import com.lanvenex.statusbarbase.util.DeviceInfo;
import com.lanvenex.tvapp.easyndk.AndroidNDKHelper;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;
import com.lanvenex.tvapp.manager.AutoCloseManager;
import com.lanvenex.tvapp.manager.UpgradeUtils;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.icon.IconDownloadMng;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.StartFlash;
import com.lanvenex.utils.upgrade2.UpgradeManager;
import com.shafa.tv.ShafaGamePlugin;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MusicTV extends Cocos2dxActivity {

	/**
	 * Package-visible so that helper classes in this package, such as StatusBarConnectCallback,
	 * log under the same tag.
	 */
	static String logTag = "MusicTV";
	
	static {
		// Runs when the class is first initialized, so the native methods declared below are bound
		// before the engine can call them.
		System.loadLibrary("qqmusictv");
		System.loadLibrary("gif");
	}
	
	/**
	 * Null until onCreate assigns it; the static startVideo passes getInstance() to VideoLauncher,
	 * so it depends on onCreate having run.
	 */
	public static MusicTV g_instance = null;
	
	/**
	 * Created in onCreate; the static showToast and initServices dereference it, so calling them
	 * before onCreate throws a NullPointerException.
	 */
	public static Handler mHandler = null;
	
	/**
	 * The third argument is true only while AppInfo holds a non-empty ott id, which onLogin sets
	 * and onLogout clears.
	 */
	public static int nativeAddToFavList(String song) { return MusicData.addToFavList(KTMusicApplication.mContext, song, !TextUtils.isEmpty(AppInfo.getInstance().getOttId())); }
	public static boolean nativeAddToHistList(String song) { return MusicData.addToHistList(KTMusicApplication.mContext, song); }
	public static boolean nativeCheckInFavList(int songId) { return MusicData.isInFavList(KTMusicApplication.mContext, songId); }
	public static String nativeGetFavList(int from, int to) { return MusicData.list(KTMusicApplication.mContext, MusicData.FAV, from, to); }
	public static int nativeGetFavListRecordNum() { return MusicData.count(KTMusicApplication.mContext, MusicData.FAV); }
	public static String nativeGetHistList(int from, int to) { return MusicData.list(KTMusicApplication.mContext, MusicData.HIST, from, to); }
	public static int nativeGetHistListRecordNum() { return MusicData.count(KTMusicApplication.mContext, MusicData.HIST); }
	/**
	 * A null download becomes an empty string; the bytes are decoded with the platform default
	 * charset.
	 */
	public static String nativeGetUrlData(String url) { byte[] data = MusicData.get(url); return data == null ? "" : new String(data); }
    public static byte[] nativeGetUrlPicData(String url) { return MusicData.get(url); }
	public static String nativeJsonDecodeUtf(String text) { return MusicData.decode(text); }
    public static native void nativeOnNetworkChanged(int isConnected);
	public static String nativeQueryHotRecommedListSongs(String categoryId, int subType) { return MusicData.recommend(categoryId, subType); }
	public static String nativeQueryMovieSoundListSongs(String categoryId, int subType) { return MusicData.soundtrack(categoryId, subType); }
	public static String nativeQueryMusicInfo(long songId, int type) { return MusicData.song(songId, type); }
	public static String nativeQueryRadioSongList(long categoryId, long page, long size, int order) { return MusicData.radio(categoryId, page, size, order); }
	public static String nativeQuerySearchInfo(String key, long start, long size, int subType) { return MusicData.search(key, start, size, subType); }
	public static String nativeQuerySingerInfo(long singerId, long start, long size, int subType) { return MusicData.singer(singerId, start, size, subType); }
	public static String nativeQuerySongLyric(long songId, int type) { return MusicData.lyric(songId, type); }
	public static String nativeQueryToplistSongs(String categoryId, long start, long size, int subType) { return MusicData.toplist(categoryId, start, size, subType); }
	public static String nativeQueryToplistSongsNew(String categoryId, long start, long size, int subType) { return MusicData.toplistNew(categoryId, start, size, subType); }
	public static boolean nativeRemoveFromFavList(String song) { return MusicData.removeFromFavList(KTMusicApplication.mContext, song); }
	public static native void nativeUpdateCurrentPage(String page_id);
	public static native boolean updateSongInfo(String config_file);
	
	/**
	 * Set from getApplicationContext() in onCreate; getContext() returns null before that, and
	 * setupStatusBar relies on it being set.
	 */
	private static Context appContext = null;
	/**
	 * Static and set only by terminateApp, so it stays true for the rest of the process, even if
	 * the activity is recreated.
	 */
	public static boolean hasTerminateApp = false;
	
	/**
	 * Stays false until notifyCocos2dInitFinished, and until then onWindowFocusChanged forwards no
	 * focus events to the engine.
	 */
	private boolean cocosInited = false;
	/**
	 * True from onPause until onStop. A resume that follows a pause without a stop therefore does
	 * not add a second ActivityChangeHelper count.
	 */
	private boolean waitStop = false;
	public boolean mIsOpenJump = false;

	private MusicTvScreenReceiver screenReceiver = null;
    private boolean created = false;
    /**
     * Read in onCreate and passed to the forced-upgrade check in onResume.
     */
    int romType = 0;
    private int pendingState = 0;
    boolean isFirstBroadcast = true;
    private String pendingAction = "";
	
	private DebugKeyDetector keyHandler;

	private static AudioManager audioManager;
	public static AudioManager getAudioManager() {
		return audioManager;
	}

	public static Context getContext() {
		return appContext;
	}
	
	public static MusicTV getInstance() {
		return g_instance;
	}
	
	// 注册一些接收器
	final void initServices() {
		// onDestroy unregisters all three receivers registered here, so this must run once before
		// the activity is destroyed.
		registerReceivers();
		
		setupGuid();
		setupUpgrade();
		
		// 实例化一个键值事件检测器
		keyHandler = new DebugKeyDetector();
		
        // 初始化音频管理器
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Message code 2000 reaches MusicTvMessageHandler after 20000 ms; mHandler must already
        // exist from onCreate.
        mHandler.sendEmptyMessageDelayed(2000, 20000);
        // 保持持续亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	// 注册一些接收器
	private void registerReceivers() {
		screenReceiver = new MusicTvScreenReceiver(this);
		// The screen receiver listens for whatever actions OpenActions puts in its open filter.
		registerReceiver(screenReceiver, new OpenActions().createOpenFilter());
		IntentFilter searchFilter = new IntentFilter();
		searchFilter.addAction("com.lanvenex.statusbar.ENTER_SEARCH");
		registerReceiver(searchReceiver, searchFilter);
		
        // 监听网络变化和软件包安装
        IntentFilter f = new IntentFilter();
        // 网络状态变化
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 软件包安装
        f.addAction(Intent.ACTION_PACKAGE_ADDED);
        
        // One receiver serves both connectivity changes and package installs, so it must tell the
        // two apart by the intent action.
        registerReceiver(connectivityReceiver, f);
	}
	
	private void setupUpgrade() {
		UpgradeManager.getInstance().setContext(this, "UPGRADE_APP_ID");
	}
	
	// 启动升级和图标下载
	final void startUpgradeAndIcons() {
		VideoInstaller videoInstaller = new VideoInstaller(this);
		videoInstaller.install();
		UpgradeManager.getInstance().upgrade();
        IconDownloadMng.getInstance().startIconRequest("skin_music_config", Cocos2dxHelper.getGUID());
	}
	
	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so both
	 * receivers hold this instance from the start.
	 */
	private BroadcastReceiver searchReceiver = new SearchIntentReceiver(this);
	private BroadcastReceiver connectivityReceiver = new UpgradeCheckReceiver(this);
	
	// 状态栏配置
	private void setupStatusBar() {
		// Product types "KK" and "KT", and any device where DeviceInfo reports status bar support,
		// get the music home-page bar. Every other case gets the simple search bar. For example,
		// product "AB" on a device without support falls to the simple search parameters. The
		// search and singer pages always get their fixed parameters.
		String productType = Cocos2dxHelper.getPt();
		// appContext must already be set by onCreate, which calls this method after assigning it.
		TvCommonSyncHelper.setContext(appContext);
		if(!productType.equals("KK")&&!productType.equals("KT")&&
				!DeviceInfo.isStatusBarSupported(appContext)) {
			TvCommonSyncHelper.setDefaultStatusBarParam(StatusbarParamUtils.getMainSimpleSearchParam());
			TvCommonSyncHelper.addStatusBarItemMap("homepage", StatusbarParamUtils.getMainSimpleSearchParam());
		} else {
			TvCommonSyncHelper.setDefaultStatusBarParam(StatusbarParamUtils.getMusicParam());
			TvCommonSyncHelper.addStatusBarItemMap("homepage", StatusbarParamUtils.getMusicParam());
		}
		TvCommonSyncHelper.addStatusBarItemMap("searchpage", StatusbarParamUtils.getMusicSimpleParam());
		TvCommonSyncHelper.addStatusBarItemMap("singerpage", StatusbarParamUtils.getMusicSearchSimpleParam());
	}
	
	private void setupGuid() {
        GUIDUtils.setHost(DomainUtil.getCommonHost());
		GUIDUtils.checkGUID(this);
	}
	
	private void initStatusBarControl() {
		// Captured before the service starts so that StatusBarConnectCallback can log how long the
		// connection took.
		final long startTime = System.currentTimeMillis();
		StatusBarControlProxy.getInstance().addLogInf(
				new StatusBarLogAdapter(this));
		StatusBarControlProxy.getInstance().addIconDownloadInf(
				new StatusBarIconAdapter(this));
		StatusBarControlProxy.getInstance().startStatusBarService(this.getApplicationContext());

		// Configuration is added before init, so the proxy already has product, domain, host, GUID
		// and QUA when the connection callback fires.
		StatusBarControlProxy.getInstance().addConfig(
				Cocos2dxHelper.getPt(),
				Cocos2dxHelper.getDomain(),
				DomainUtil.getCommonHost(),
				Cocos2dxHelper.getGUID(), 
				Cocos2dxHelper.getTvAppQUA(false));
		StatusBarControlProxy.getInstance().init(this.getApplicationContext(),
				new StatusBarConnectCallback(this, startTime));
	}
	
	// 恢复MusicService
	private void resumeMusicService() {
		// Example: onResume adds a count, onPause sets waitStop, and a second onResume without
		// onStop adds nothing. The later onStop then releases once, which keeps adds and releases
		// paired.
		if(!waitStop) {
			ActivityChangeHelper.addCount();
		}
	}
	
	// 停止MusicService
	private void stopMusicService() {
		// After terminateApp the release is skipped, so a terminated app does not release a count
		// again when it stops.
		waitStop = false;
		if(!hasTerminateApp) {
			ActivityChangeHelper.releaseCount();
		}
	}
	
	boolean isDump = false;

    private boolean newIntentReceived = false;

	/**
	 * Starts at -1, so the first call always passes the 3000 ms check in startMusicPlayer.
	 */
	public static long lastActionTime = -1;
	
	/**
	 * 主动播放指定id的列表
	 * @param jsonObj
	 */
	private void startMusicPlayer(JSONObject jsonObj) {
		// 3秒内的重复调用直接忽略
		if(System.currentTimeMillis() - lastActionTime < 3000) {
			return;
		} else {
			lastActionTime = System.currentTimeMillis();
		}

		Intent intent = new Intent(this, KTMusicTvPlayer.class);
		try {
			String from = "", name = "", id = "";
			TVCommonLog.i(logTag, "playMusic, startMusicPlayerActivity : " + jsonObj.toString());
			
		    // getString turns numeric values into text, so the int "from" 1006 put by parseToJson
		    // reaches the intent as "1006".
		    if (jsonObj.has("israndom")) {
				// 随机播放
				intent.putExtra("israndom", jsonObj.getString("israndom"));
			}
			if (jsonObj.has("from")) {
				from = jsonObj.getString("from");
				intent.putExtra("from", from);
			}
			if (jsonObj.has("name")) {
				name = jsonObj.getString("name");
				intent.putExtra("name", name);
			}
			if (jsonObj.has("id")) {
				id = jsonObj.getString("id");
				intent.putExtra("id", id);
			}
			// Without an id the player is not started; the user sees a toast and the fields are
			// logged.
			if (TextUtils.isEmpty(id)) {
				Cocos2dxHelper.showToast(getContext().getResources().getString(R.string.toast_error_no_id));
				TVCommonLog.e(logTag, "startMusicPlayerActivity from=" + from + ",name=" + name + ",id=" + id);
			} else {
				// The status bar is hidden before the player activity takes the screen.
				TvCommonSyncHelper.hideStatusbar();
				startActivity(intent);
			}
		} catch (JSONException e) {
			Cocos2dxHelper.showToast(getContext().getResources().getString(R.string.toast_error_player));
			e.printStackTrace();
		}
	}

	/**
	 * The search text serves as both id and name, so any non-empty key passes the id check in
	 * startMusicPlayer.
	 */
	void playSearchKey(String searchKey) {
		JSONObject jsonObject = parseToJson(searchKey);
		playMusic(jsonObject);
	}

	public static JSONObject parseToJson(String searchKey) {
		TVCommonLog.i(logTag, "playMusicForAction  searchKey:" + searchKey);
		JSONObject jsonObject = new JSONObject();
		try {
			// from=1006 表示从对应的搜索而来的。
			jsonObject.put("from", 1006);
			jsonObject.put("id", searchKey);
			jsonObject.put("name", searchKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Empty or null text is dropped. Other text is posted as message 1000, so the toast is shown
	 * on the thread that owns mHandler.
	 */
	public static void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Message message = mHandler.obtainMessage(1000);
			message.obj = msg;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Called once the engine is ready. KTMusicApplication.mContext must be the KTMusicApplication
	 * instance, because the cast below would otherwise throw.
	 */
	public void notifyCocos2dInitFinished() {
		TVCommonLog.i(logTag,"  MusicTV notifyCocos2dInitFinished COUNT_TIME :" + KTMusicApplication.getDuration());
		KTMusicApplication ktApp = (KTMusicApplication)KTMusicApplication.mContext;
		ktApp.initOther();
		mStartFlash.closeSplash(getContentView());
		// Set after the splash closes; from here on, onWindowFocusChanged forwards focus changes
		// to the engine.
		cocosInited = true;

		// When a search jump starts playback, the engine is not marked ready here and the status
		// bar stays hidden, because the player activity is being opened.
		if (doJumpAction()) {
		} else {
			TvCommonSyncHelper.setCocosInitOk(true);
       	  TvCommonSyncHelper.showStatusBar();
		}
		
	}

	/**
	 * Type 0 reports a video click and launches a single video; any other type reports a page
	 * click and launches the video page. OpenActions.videoLaunched is set only on a successful
	 * launch and is cleared again in onResume.
	 */
	public static void startVideo(String id, int type, String name) {
		boolean page = false;
		if (type == 0) {
			ReportHelper.reportClickVideo(KTMusicApplication.mContext, id, name);
		} else {
			page = true;
			ReportHelper.reportClickVideoPage(KTMusicApplication.mContext, id, name);
		}
		VideoLauncher videoLauncher = new VideoLauncher(getInstance());
		if (videoLauncher.launchVideo(id, page)) {
			TvCommonSyncHelper.hideStatusbar();
			OpenActions.videoLaunched = true;
		}
	}

	public StartFlash mStartFlash;

	/**
	 * The default splash, used when no GIF launch image is available or when loading the GIF
	 * fails.
	 */
	private void showSplash() {
		mStartFlash = new NoOpStartFlash(this,R.layout.layout_music_splash);
		mStartFlash.showSplash(getContentView());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception ends onCreate with a debug log, and the steps after the failing one are
		// skipped.
		try {
			ShafaGamePlugin.showWindow(this);
			UMGameAgent.init(this);
			super.onCreate(savedInstanceState);
			appContext = getApplicationContext();
			created = true;
			TVCommonLog.i(logTag, "  MusicTV onCreate COUNT_TIME 1:" + KTMusicApplication.getDuration());
	        // 解析启动Intent中的跳转信息
			
			handleIntent(getIntent());
			
	        IconDownloadMng.getInstance().setHost(DomainUtil.getCommonHost());
	        IconDownloadMng.getInstance().setParam(appContext, Cocos2dxHelper.getTvAppQUA(true));
			String iconFile = IconDownloadMng.getInstance().getIconPath("music_launch_img");
			TVCommonLog.i(logTag, "iconFile: " + iconFile);
			// Only a downloaded launch image whose path ends in "gif" gets the GIF splash. For
			// example, an empty path or one ending in "png" uses the default splash.
			if(TextUtils.isEmpty(iconFile)||!iconFile.endsWith("gif")){
				showSplash();
			}else{
				try {
	                mStartFlash = new StartFlash(this,R.layout.splash_gif_layout);
	                GifImageView gifImageView = (GifImageView) mStartFlash.showGif(getContentView(), R.id.gif_view);
	                GifDrawable gifFromFile = new GifDrawable( iconFile );
	                gifImageView.setBackgroundDrawable(gifFromFile);
                } catch (Exception e) {
	                e.printStackTrace();
	                // The partially shown GIF splash is closed before the default splash replaces
	                // it.
	                mStartFlash.closeSplash(getContentView());
	                showSplash();
                }
			}

			AndroidNDKHelper.SetNDKReciever(this);
			// The handler is created on the thread running onCreate, so messages from showToast
			// and the delayed messages below are handled there.
			mHandler = new MusicTvMessageHandler(this);
			g_instance = this;
			romType = Cocos2dxHelper.getVRomType();
			TVCommonLog.d(logTag,  "onCreate  romType :" + romType);
			// 状态栏配置
			setupStatusBar();
			initStatusBarControl();

			// Message code 2001 is handled by MusicTvMessageHandler 2000 ms after creation.
			mHandler.sendEmptyMessageDelayed(2001, 2000);
			TVCommonLog.i(logTag, "  MusicTV onCreate COUNT_TIME 6:" + KTMusicApplication.getDuration());
		} catch (Exception e) {
			TVCommonLog.d(logTag, "onCreate exception: " + e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(searchReceiver);
		unregisterReceiver(screenReceiver);
        unregisterReceiver(connectivityReceiver);
		super.onDestroy();
		// Local storage is destroyed only after the base class has finished its own teardown.
		Cocos2dxLocalStorage.destory();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// keyHandler stays null until initServices creates it, so key events before then go only
		// to the base class.
		if (keyHandler != null) keyHandler.onKeyEvent(this, event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onResume() {
		UMGameAgent.onResume(this);
		TVCommonLog.i(logTag, "start pull onResume isDump :" + isDump + ", WAIT_STOP:" + waitStop + ", isJumpNext:" + jumpParser.isSearchAction());
		super.onResume();
		OpenActions.videoLaunched = false;
		OpenActions.setCurrentActivity("com.lanvenex.music.MusicTV");
		
        // The app terminates only when a search jump already started playback (isDump), the
        // activity resumed after a full stop (waitStop is false), and no new intent has arrived.
        // This covers returning from the player that the jump opened.
        if (isDump && jumpParser.isSearchAction() && !waitStop) {
            // newIntentReceived is never cleared, so after any onNewIntent this resume path no
            // longer terminates the app.
            if (!newIntentReceived) {
                terminateApp();
            }
		} else {
            // The forced-upgrade result is only logged here; the call itself runs on every
            // ordinary resume.
            boolean isForceUpgrade = UpgradeUtils.checkForceUpgrade(appContext, romType);
            TVCommonLog.d(logTag, "isForceUpgrade: " + isForceUpgrade);
			if(!waitStop) {
				resumeMusicService();
			}
		       TvCommonSyncHelper.showStatusBar();
		}
	}

	@Override
	protected void onStop() {
		TvCommonSyncHelper.hideStatusbar();

		TVCommonLog.d(logTag, "onStop");
		waitStop = false;
		// 停止MusicService
		stopMusicService();
		super.onStop();
	}

	@Override
	protected void onPause() {
		TVCommonLog.d(logTag, "onPause");
		UMGameAgent.onPause(this);
		// Marks the window between pause and stop; see resumeMusicService for how this keeps the
		// counts paired.
		waitStop = true;
		super.onPause();
	}

	// 记录最终透传过来的jumpParser数据
	JumpParser jumpParser = null;
    /**
     * Each call replaces jumpParser, so the most recent intent decides the later jump checks. The
     * method returns true only for an open jump, which also records the pull source and tells
     * ActivityChangeHelper.
     */
    private boolean handleIntent(Intent intent) {
        jumpParser = new JumpParser();
        jumpParser.parseIntent(intent);
        if (jumpParser.isOpenJump()) {
        	jumpParser.setPullFrom();
           	// True only for search jumps; autoPlayRandom then does nothing, so random play does
           	// not override the jump.
           	mIsOpenJump = jumpParser.isSearchAction();
           	ActivityChangeHelper.setJump(true);
           	return true;
        } else {
            ActivityChangeHelper.setJump(false);
        }
        return false;
    }

	/**
	 * Only a search action with action type 8 plays the "search_key" parameter. isDump then stays
	 * true, which onResume uses to decide on termination.
	 */
	private boolean doJumpAction(){
		boolean isDumpTemp = false;
        if (jumpParser.isSearchAction()&&jumpParser.getActionType() == 8){
			isDump= true;
			isDumpTemp = true;
			TVCommonLog.i(logTag, "start pull doJumpAction " + isDump);
			String search_key = jumpParser.getParam("search_key");
			playSearchKey(search_key);
		}
		return isDumpTemp;
	}
	
	@Override
    protected void onNewIntent(final Intent intent) {
    	super.onNewIntent(intent);
		newIntentReceived = true;
		// The new intent is only parsed here. Playback from it would still need doJumpAction,
		// which this class calls only from notifyCocos2dInitFinished.
		boolean isPull = handleIntent(intent);
		TVCommonLog.i(logTag, "start pull onNewIntent isPull " + isPull );
    }
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		TVCommonLog.i(logTag, "onWindowFocusChanged! hasFocus = " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// Focus changes are ignored until the engine has reported that it is ready.
		if (!cocosInited) return;
		if (hasFocus) {
			TvCommonSyncHelper.setStatusbarFocusState(false);
			TvCommonSyncHelper.notifyCocosResumeFocus();
		} else {
			TvCommonSyncHelper.notifyCocosLostFocus();
		}
	}

	// 以下方法由Cocos2d-x通过AndroidNDKHelper调用

	public void startFeedBack(final JSONObject jsonObj){
		Intent intent = new Intent(this,FeedBackActivity.class);
		startActivity(intent);
	}

		/**
		 * The static flag makes this run once per process. Because it is set before finish(), the
		 * later onStop skips the count release.
		 */
		public void terminateApp() {
			if (!hasTerminateApp) {
				VideoInstaller videoInstaller = new VideoInstaller(this);
				videoInstaller.stop();
				videoInstaller.cleanCacheIfInstalled();
				hasTerminateApp = true;
				TvCommonSyncHelper.hideStatusbar();
				GUIDUtils.unregisterReceiveGuid(this);
				// 结束
				PlayStateBroadcaster.sendPlayBroadcast(
						"com.tencent.musictv.play_complete", 0);
				AutoCloseManager.getInstance().close();
				finish();
			}
		}

	public void autoPlayRandom(JSONObject jsonObj){
		// Skipped when the activity was opened by a search jump. Otherwise the player service
		// starts with an explicit package, and the israndom, from, name and id fields are copied
		// when present.
		if (!mIsOpenJump) {
			try {
				 TVCommonLog.d(logTag, "autoPlayRandom, jsonObj=" + jsonObj.toString());
			 
				String player = "com.lanvenex.music.player.service.MusicPlayerService"; 
				Intent intent = new Intent(player);
				intent.setPackage(getPackageName());
				if (jsonObj.has("israndom")) {
					// 随机播放
					intent.putExtra("israndom", jsonObj.getString("israndom"));
				}
				if (jsonObj.has("from")) {
					intent.putExtra("from", jsonObj.getString("from"));
				}
				if (jsonObj.has("name")) {
					intent.putExtra("name", jsonObj.getString("name"));
				}  
				if (jsonObj.has("id")) {
					intent.putExtra("id", jsonObj.getString("id"));
				}  
				startService(intent);
			} catch (JSONException e) {
				 e.printStackTrace();
			}
		}
	}

	public void handleRequest(JSONObject jsonObj){
		
	}
	
	public void receiveByte(){
		Toast.makeText(this, "来自于cocos2d-x的调用", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Rebuilds a play request from the source PlayerManager recorded and sends it through
	 * startMusicPlayer, so the 3 s debounce and the id check apply.
	 */
	public void openCurrentPlayer(JSONObject jsonObj) {
		TVCommonLog.d(logTag, "openCurrentPlayer");
		String from = "" + PlayerManager.getInstance().getSourceId();
		String name = PlayerManager.getInstance().getSourceExtra();
		String id = PlayerManager.getInstance().getSourceTag();
		String israndom = PlayerManager.getInstance().getSourceType();
		if (TextUtils.isEmpty(from)) {
			TVCommonLog.d(logTag, "openCurrentPlayer, from is empty");
		} else {
			JSONObject newJson = new JSONObject();
			try {
				newJson.put("from", from);
				newJson.put("name", name);
				newJson.put("id", id);
				newJson.put("israndom", israndom);
				startMusicPlayer(newJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onLogin(JSONObject jsonObj) {
		TVCommonLog.i(logTag, "onLogin");

		// Missing keys stay empty. A JSONException keeps whatever was read before it, and those
		// values are still stored below.
		String accessToken = "";
		String openId = "";
    	try {
    		if(jsonObj.has("accessToken")) {
    			accessToken = jsonObj.getString("accessToken");
    		}
    		if(jsonObj.has("openId")) {
    			openId = jsonObj.getString("openId");
    		}     		
    	} catch (JSONException e) {
    		e.printStackTrace();
    	} 
		// The access token becomes the ott id. nativeAddToFavList passes true as its third
		// argument only while this value is non-empty.
		AppInfo.getInstance().setOttId(accessToken);
		AppInfo.getInstance().setChannel(openId);
		UpgradeManager.getInstance().setLoginInfo(openId, accessToken);
	}

	/**
	 * Clears the same three values onLogin sets, so nativeAddToFavList passes false afterwards.
	 */
	public void onLogout(JSONObject jsonObj) {
		TVCommonLog.i(logTag, "onLogout");
		AppInfo.getInstance().setOttId("");
		AppInfo.getInstance().setChannel("");		
		UpgradeManager.getInstance().setLoginInfo("", "");
	}

	public void playMusic(JSONObject jsonObj){
		startMusicPlayer(jsonObj);
	}

	/**
	 * Unlike the static showToast, this posts message 999 and does not skip empty text.
	 */
	public void showToast(JSONObject jsonObj) {

		try {
			TVCommonLog.d(logTag, jsonObj.toString());
			if (jsonObj.has("toast")) {
				String toastText = jsonObj.getString("toast");
				Message message = mHandler.obtainMessage(999);
				message.obj = toastText;
				mHandler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void startLogin(JSONObject jsonObj) {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);		
	}

	public void startVideo(JSONObject jsonObj) {
		String from = "", name = "", id = "";
		try {
			TVCommonLog.d(logTag, "startVideo, jsonObj=" + jsonObj.toString());
		
			if (jsonObj.has("from")) {
				from = jsonObj.getString("from");
			}
			if (jsonObj.has("name")) {
				name = jsonObj.getString("name");
			}
			if (jsonObj.has("id")) {
				id = jsonObj.getString("id");
			}
			// Only "from" equal to "1007" launches, and always as a single video (type 0). For
			// example, from "1006" with id "42" does nothing.
			if (TextUtils.isEmpty(id)) {
				Cocos2dxHelper.showToast(getContext().getResources().getString(R.string.toast_error_no_id));
				TVCommonLog.e(logTag, "startVideo from=" + from + ",name=" + name + ",id=" + id);
			} else if(from.equals("1007") && !TextUtils.isEmpty(id)) {
				startVideo(id, 0,name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
