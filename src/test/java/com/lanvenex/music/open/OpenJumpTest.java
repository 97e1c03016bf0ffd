/*
 * Robolectric tests of how the app handles deep-link jumps. JumpParser parses musictv links, which
 * arrive as a broadcast to the receiver the manifest declares for OPEN_ACTION and are routed by
 * the screen on top of the task. onTop fakes the running task through the shadow ActivityManager.
 * jump sends the broadcast and returns the first app-internal broadcast that followed. started
 * drains the started activities looking for one class. setUp clears OpenActions' static fields,
 * since the start-MusicTV-once rule is held there.
 */
package com.lanvenex.music.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lanvenex.music.KTMusicTvPlayer;
import com.lanvenex.music.MusicTV;
import com.lanvenex.music1.R;
import com.lanvenex.tvapp.easyndk.AndroidNDKHelper;
import com.lanvenex.utils.app.JumpAction;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class OpenJumpTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		OpenActions.openHandled = false;
		OpenActions.currentActivity = "";
	}

	private void onTop(String className) {
		// A single task whose top activity is the given class in this app's package.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Another app's jump (README's action) to the receiver the manifest names; the broadcast the app sends on. */
	private Intent jump(String uri) {
		Intent jump = new Intent("com.lanvenex.music.open.OPEN_ACTION", Uri.parse(uri));
		// The receiver comes from the package manager's query, so the test follows the manifest's
		// declaration and then addresses it explicitly.
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(jump, 0).get(0).activityInfo;
		// The jump itself is the first broadcast recorded after "before", so the scan starts one
		// past it. The result is null when nothing under com.lanvenex.music.open. was sent.
		int before = shadowOf(app).getBroadcastIntents().size();
		app.sendBroadcast(jump.setClassName(receiver.packageName, receiver.name));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent intent : sent.subList(before + 1, sent.size())) {
			if (intent.getAction().startsWith("com.lanvenex.music.open.")) {
				return intent;
			}
		}
		return null;
	}

	private static Intent started(Activity from, Class<?> type) {
		// Every call consumes started intents, and non-matching ones are dropped, so a later call
		// will not see them.
		for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null;) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void searchJumpGoesToTheScreenOnTopElseStartsMusicTvOnce() {
		// With the player on top, a search becomes searchKeyAction; with MusicTV on top, it
		// becomes openSearchAction. Both carry the key, and neither starts an activity from the
		// app context.
		onTop("com.lanvenex.music.KTMusicTvPlayer");
		Intent toPlayer = jump("musictv://?action=8&search_key=love");
		assertEquals(OpenActions.searchKeyAction, toPlayer.getAction());
		assertEquals("love", toPlayer.getStringExtra(OpenActions.searchKeyExtra));
		onTop("com.lanvenex.music.MusicTV");
		Intent toHome = jump("musictv://?action=8&search_key=rain");
		assertEquals(OpenActions.openSearchAction, toHome.getAction());
		assertEquals("rain", toHome.getStringExtra(OpenActions.searchKeyExtra));
		assertNull(shadowOf(app).getNextStartedActivity());

		// any other jump starts MusicTV with it, even when MusicTV is on top; then never again in this run
		jump("musictv://?action=2&id=7");
		// The action-2 jump starts an activity with NEW_TASK and the jump URI as data, and the
		// package manager resolves it to MusicTV. With another app on top, a later search then
		// sends nothing and starts nothing.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse("musictv://?action=2&id=7"), started.getData());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(MusicTV.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		onTop("com.other.Launcher");
		assertNull(jump("musictv://?action=8&search_key=love"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void jumpParseRules() {
		JumpParser other = new JumpParser();
		// An action that is not a number still parses, with type 0 and not a search. A foreign
		// scheme, a missing action or missing data all fail.
		assertTrue(other.parseIntent(new Intent("x", Uri.parse("musictv://?action=list"))));
		assertEquals(0, other.getActionType());
		assertFalse(other.isSearchAction());
		assertFalse(new JumpParser().parseIntent(new Intent("x", Uri.parse("tenvideo2://?action=8"))));
		assertFalse(new JumpParser().parseIntent(new Intent("x", Uri.parse("musictv://?search_key=love"))));
		assertFalse(new JumpParser().parseIntent(new Intent("x")));
	}

	@Test
	public void musicTvTakesItsJumpPlaysTheSearchWhenTheEngineIsReadyAndHandsOnLaterSearches() throws Exception {
		Host.start();
		MusicTV.lastActionTime = -1;
		Intent launch = new Intent("com.tencent.qqmusictv.open", Uri.parse("musictv://?action=8&search_key=love&pull_from=12000"));
		// The launch is resolved through the manifest for this action. Its pull_from is kept by
		// JumpAction and handed to the engine as setPullFrom(12000).
		ActivityInfo target = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
		ActivityController<MusicTV> tv = Robolectric.buildActivity(MusicTV.class,
				new Intent(launch).setClassName(target.packageName, target.name)).setup();
		assertEquals("12000", JumpAction.getPullFrom());
		assertTrue(Cocos2dxEngine.received().contains("setPullFrom(12000)"));
		// Even after 3 seconds no player starts. The search waits for the engine's
		// notifyCocos2dInitFinished message, and then the player starts with the key as "id".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(started(tv.get(), KTMusicTvPlayer.class));
		AndroidNDKHelper.ReceiveCppMessage("{\"calling_method_name\":\"notifyCocos2dInitFinished\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("love", started(tv.get(), KTMusicTvPlayer.class).getStringExtra("id"));
		// A new intent replaces the kept pull_from: 12000 becomes 13000.
		tv.newIntent(new Intent(launch).setData(Uri.parse("musictv://?action=8&search_key=love&pull_from=13000")));
		assertEquals("13000", JumpAction.getPullFrom());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		onTop("com.lanvenex.music.MusicTV");
		// With MusicTV running and on top, the openSearchAction broadcast leads it to start the
		// player with the new key.
		jump("musictv://?action=8&search_key=rain");
		Intent toPlayer = started(tv.get(), KTMusicTvPlayer.class);
		assertEquals("rain", toPlayer.getStringExtra("id"));
		KTMusicTvPlayer player = Robolectric.buildActivity(KTMusicTvPlayer.class, toPlayer).setup().get();
		onTop("com.lanvenex.music.KTMusicTvPlayer");
		// With the player open and on top, the search goes to that player and is shown in its
		// category_prefix label.
		jump("musictv://?action=8&search_key=sunny");
		assertEquals("\u641c\u7d22  \u00b7 sunny", ((TextView) player.findViewById(R.id.category_prefix)).getText().toString());
	}
}
