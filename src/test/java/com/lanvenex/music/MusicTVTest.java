/*
 * Drives the MusicTV activity under Robolectric the way the launcher and the native engine would,
 * and checks what it starts, registers, broadcasts and shows. Each test launches through launch(),
 * which keeps the ActivityController in a field so later steps can pause, restart or destroy that
 * same activity. Engine calls go through engine(), which hands one JSON message to the native
 * bridge and then idles. Results are read back from the shadow application (started activities and
 * services, registered receivers, sent broadcasts, toasts) and from the key bar found in the
 * shadow window manager. setUp clears static flags and singletons first, because statics outlive a
 * single test in one process.
 */
package com.lanvenex.music;

import static com.lanvenex.testing.Wait.await;
import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.music.activity.FeedBackActivity;
import com.lanvenex.music.activity.LoginActivity;
import com.lanvenex.music.helper.ActivityChangeHelper;
import com.lanvenex.music.helper.AppInfo;
import com.lanvenex.music.helper.PrefsManager;
import com.lanvenex.music.player.PlayerManager;
import com.lanvenex.music.player.service.MusicPlayerService;
import com.lanvenex.music1.R;
import com.lanvenex.statusbarbase.item.StatusBarItemFactory;
import com.lanvenex.statusbarbase.view.KeyLayout;
import com.lanvenex.tvapp.easyndk.AndroidNDKHelper;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;
import com.lanvenex.utils.guid.GUIDHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.upgrade2.UpgradeManager;
import com.lanvenex.utils.upgrade2.UpgradeRequestUrl;
import com.tencent.miniqqmusic.basic.controller.MiniQQMusicConfig;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MusicTVTest {
	private KTMusicApplication app;
	/**
	 * Set only by launch(), so tests that drive the activity's lifecycle must launch first.
	 */
	private ActivityController<MusicTV> controller;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = (KTMusicApplication) RuntimeEnvironment.getApplication();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // a device's clock shows the time of day
		// the state of one process: a fresh one per test
		MusicTV.lastActionTime = -1;
		TvCommonSyncHelper.setCocosInitOk(false);
		MusicTV.hasTerminateApp = false;
		// Clearing these static instance fields keeps a bar item or upgrade state built in an
		// earlier test out of this one.
		ReflectionHelpers.setStaticField(StatusBarItemFactory.class, "instance", null);
		ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
	}

	/** MusicTV started as the launcher starts it (with a jump's data, if any). */
	private MusicTV launch(Uri data) {
		// The package's own launch intent gives the activity the launcher's action and category;
		// setData adds a jump URI, and null leaves the intent without data.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setData(data);
		// setup() takes the activity through create, start, postCreate, resume and visible, so it
		// can take input when returned.
		controller = Robolectric.buildActivity(MusicTV.class, intent).setup();
		return controller.get();
	}

	/** The engine calls a method of MusicTV's through the bridge. */
	private static void engine(String method, String params) {
		// The method name is put between quotes as is and params is inserted raw, so params must
		// already be JSON object text such as {}.
		AndroidNDKHelper.ReceiveCppMessage("{\"calling_method_name\":\"" + method + "\",\"calling_method_params\":"
				+ params + "}");
		idle(0);
	}

	private boolean barShown() {
		// The first KeyLayout among the views added to the window manager decides; with none
		// added, the bar counts as hidden.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view instanceof KeyLayout) {
				return view.getVisibility() == View.VISIBLE;
			}
		}
		return false;
	}

	private boolean registered(Class<?> receiver) {
		// Matches with isInstance, so a subclass of the given receiver class also counts.
		return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> receiver.isInstance(w.broadcastReceiver));
	}

	private Intent started() {
		// Each call removes the intent it returns and gives null once none are left; tests rely on
		// the null to prove that no second activity was started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void startShowsTheSplashUntilTheEngineIsReadyThenTheHomeWithItsBar() throws Exception {
		assertSame(app, KTMusicApplication.mContext);
		assertEquals("tv.alpha.example", UpgradeRequestUrl.getDomain());
		assertTrue(PrefsManager.getInstance().isVersionCurrent());
		await(50, () -> shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> MusicPlayerService.class.getName().equals(i.getComponent().getClassName())));
		assertTrue(MiniQQMusicConfig.USE_PROXY);

		MusicTV tv = launch(null);
		// One child in the content view is the splash; the receivers are missing right after
		// launch and present only after idling 2000.
		assertEquals(1, tv.getContentView().getChildCount());
		assertFalse(registered(MusicTvScreenReceiver.class));
		idle(2000);
		assertTrue(registered(MusicTvScreenReceiver.class) && registered(SearchIntentReceiver.class)
				&& registered(UpgradeCheckReceiver.class));
		assertFalse(barShown());

		engine("notifyCocos2dInitFinished", "{}");
		idle(1600);
		// After the engine's notice plus 1600, the splash child is gone and the bar is shown.
		assertEquals(0, tv.getContentView().getChildCount());
		assertFalse(tv.isFinishing());
		assertTrue(barShown());
		// 20 s on, the app's upgrade check finds the newer version and asks the user
		idle(20000);
		// peek, not get, so the prompt's intent stays queued for started() to read below.
		await(50, () -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(UpgradeConfirmActivity.class.getName());
		});
		Intent asked = started();
		assertEquals("1.1.0", asked.getStringExtra("name"));
		assertEquals("Faster song lists and a clearer player", asked.getStringExtra("desc"));
		assertEquals(0, asked.getIntExtra("force", -1));
		byte[] apk = Files.readAllBytes(new File(asked.getStringExtra("path")).toPath());
		// BigInteger(1, …) reads the digest as positive, and %032x zero-pads it to 32 hex digits,
		// since a digest starting with a zero byte would otherwise print fewer digits and fail the
		// compare.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
		assertEquals(UpgradeManager.getInstance().getUpgradeData(GUIDHelper.getTvAppQUA(app, true)).mNewVersionMD5, md5);
	}

	@Test
	public void playMusicOpensThePlayerOnceIn3SecondsAndOnlyWithAnId() {
		launch(null);
		String json = "{\"from\":\"1002\",\"name\":\"Top\",\"id\":\"4\",\"israndom\":\"0\"}";
		// The first call starts the player with from, name, id and israndom passed through as
		// string extras, joined here as 1002/Top/4/0.
		engine("playMusic", json);
		Intent player = started();
		assertEquals(KTMusicTvPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("1002/Top/4/0", player.getStringExtra("from") + "/" + player.getStringExtra("name") + "/"
				+ player.getStringExtra("id") + "/" + player.getStringExtra("israndom"));
		// The same call right after is ignored, so no second start is queued.
		engine("playMusic", json);
		assertNull(started());

		// After 3000 a call is accepted again, but one without id starts nothing and only shows
		// the no-id toast.
		idle(3000);
		engine("playMusic", "{\"from\":\"1002\",\"name\":\"Top\"}");
		assertNull(started());
		assertEquals(app.getString(R.string.toast_error_no_id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theEnginesCallsReachTheirScreensAndSettings() {
		MusicTV tv = launch(null);
		// openCurrentPlayer reopens this source; from goes in as the int 1003 and comes back as
		// the string extra "1003".
		PlayerManager.getInstance().setSource(1003, "12", "Singer", "0");
		engine("openCurrentPlayer", "{}");
		Intent player = started();
		assertEquals("1003/Singer/12", player.getStringExtra("from") + "/" + player.getStringExtra("name") + "/"
				+ player.getStringExtra("id"));

		// accessToken and openId end up as AppInfo's ott id and channel; after onLogout both are
		// empty, so the joined text is "/".
		engine("onLogin", "{\"accessToken\":\"tok\",\"openId\":\"oid\"}");
		assertEquals("tok/oid", AppInfo.getInstance().getOttId() + "/" + AppInfo.getInstance().getChannel());
		engine("onLogout", "{}");
		assertEquals("/", AppInfo.getInstance().getOttId() + "/" + AppInfo.getInstance().getChannel());

		engine("showToast", "{\"toast\":\"Hello\"}");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		engine("startLogin", "{}");
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		engine("startFeedBack", "{}");
		assertEquals(FeedBackActivity.class.getName(), started().getComponent().getClassName());

		// the video app, where it is installed, opens the film's page
		ComponentName video = new ComponentName("com.tencent.qqlivetv", "com.tencent.qqlivetv.Open");
		IntentFilter open = new IntentFilter("com.tencent.qqlivetv.open");
		open.addCategory(Intent.CATEGORY_DEFAULT);
		open.addDataScheme("tenvideo2");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(video);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(video, open);
		engine("startVideo", "{\"from\":\"1007\",\"name\":\"Film\",\"id\":\"c9\"}");
		// The film's id appears as cover_id; only the URI's prefix is checked.
		assertTrue(started().getDataString().startsWith("tenvideo2://?action=1&cover_id=c9&"));
		assertFalse(tv.isFinishing());
	}

	@Test
	public void terminateAppEndsTheAppCleanly() {
		MusicTV tv = launch(null);
		idle(2000);
		engine("notifyCocos2dInitFinished", "{}");
		idle(1600);
		assertTrue(barShown());

		// terminateApp finishes the activity, hides the bar and sends the play_complete broadcast,
		// but the receivers stay registered until the controller destroys the activity.
		engine("terminateApp", "{}");
		assertTrue(tv.isFinishing());
		assertFalse(barShown());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.tencent.musictv.play_complete".equals(i.getAction())));
		controller.pause().stop().destroy();
		assertFalse(registered(MusicTvScreenReceiver.class) || registered(SearchIntentReceiver.class)
				|| registered(UpgradeCheckReceiver.class));
	}

	@Test
	public void aSearchJumpPlaysOnceTheEngineIsReadyAndTheAppEndsOnReturn() {
		// A jump with action 8 and a search key starts nothing while the engine isn't ready, even
		// after 2000.
		MusicTV tv = launch(Uri.parse("musictv://?action=8&search_key=rain"));
		idle(2000);
		assertNull(started());

		engine("notifyCocos2dInitFinished", "{}");
		// On the engine's notice the player starts at once, with from 1006 and the key as both
		// name and id, and the bar stays hidden.
		Intent player = started();
		assertEquals(KTMusicTvPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("1006/rain/rain", player.getStringExtra("from") + "/" + player.getStringExtra("name") + "/"
				+ player.getStringExtra("id"));
		assertFalse(barShown());

		// Returning to the activity through restart finishes it.
		controller.pause().stop().restart().start().resume();
		assertTrue(tv.isFinishing());
	}

	@Test
	public void menuFiveTimesTogglesDebugLoggingAndTheScreenCountsTheAppOutAndIn() {
		MusicTV tv = launch(null);
		idle(2000);
		boolean debug = TVCommonLog.isDebug();
		int menu = KeyEvent.KEYCODE_MENU;
		// Four MENUs, a center key that breaks the run, then five MENUs: only the tenth key
		// completes five MENUs in a row, so debug logging flips there and nowhere earlier.
		int[] keys = { menu, menu, menu, menu, KeyEvent.KEYCODE_DPAD_CENTER, menu, menu, menu, menu, menu };
		for (int i = 0; i < keys.length; i++) {
			tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[i]));
			tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keys[i]));
			assertEquals(i == keys.length - 1, TVCommonLog.isDebug() != debug); // only the fifth MENU in a row
		}

		// Screen off lowers the helper's count by one and screen on restores it.
		int count = ActivityChangeHelper.getCount();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		assertEquals(count - 1, ActivityChangeHelper.getCount());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(0);
		assertEquals(count, ActivityChangeHelper.getCount());
	}

	@Test
	public void theNetworkComingBackRunsTheUpgradeCheck() throws Exception {
		launch(null);
		idle(2000);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the sticky one on registering
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The upgrade prompt must appear after the second connectivity broadcast, the one that
		// arrives after registering.
		await(50, () -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(UpgradeConfirmActivity.class.getName());
		});
	}
}
