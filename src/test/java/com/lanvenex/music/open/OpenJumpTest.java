package com.lanvenex.music.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.lanvenex.utils.app.JumpAction;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenJumpTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		OpenActions.openHandled = false;
		OpenActions.currentActivity = "";
	}

	private void onTop(String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Another app's jump (the action README names), delivered to the receiver the manifest resolves it to; returns
	 * the broadcast the app sent on, if any.
	 */
	private Intent jump(String uri) {
		Intent jump = new Intent("com.lanvenex.music.open.OPEN_ACTION", Uri.parse(uri));
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(jump, 0).get(0).activityInfo;
		int before = shadowOf(app).getBroadcastIntents().size();
		app.sendBroadcast(jump.setClassName(receiver.packageName, receiver.name));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.size() > before + 1 ? sent.get(sent.size() - 1) : null;
	}

	@Test
	public void searchJumpGoesToTheScreenOnTopElseStartsMusicTvOnce() {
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
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse("musictv://?action=2&id=7"), started.getData());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("com.lanvenex.music.MusicTV",
				app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		onTop("com.other.Launcher");
		assertNull(jump("musictv://?action=8&search_key=love"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void jumpParseRules() {
		JumpParser search = new JumpParser();
		assertTrue(search.parseIntent(new Intent("x", Uri.parse("musictv://?action=8&search_key=a%20b&pull_from=12000"))));
		assertEquals(8, search.getActionType());
		assertTrue(search.isSearchAction());
		assertEquals("a b", search.getParam("search_key"));
		search.setPullFrom();
		assertEquals("12000", JumpAction.getPullFrom());
		assertTrue(Cocos2dxEngine.received().contains("setPullFrom(12000)"));

		JumpParser other = new JumpParser();
		assertTrue(other.parseIntent(new Intent("x", Uri.parse("musictv://?action=list"))));
		assertEquals(0, other.getActionType());
		assertFalse(other.isSearchAction());

		assertFalse(new JumpParser().parseIntent(new Intent("x", Uri.parse("tenvideo2://?action=8"))));
		assertFalse(new JumpParser().parseIntent(new Intent("x", Uri.parse("musictv://?search_key=love"))));
		assertFalse(new JumpParser().parseIntent(new Intent("x")));
	}
}
