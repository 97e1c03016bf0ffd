package com.lanvenex.statusbarbase;

import static com.lanvenex.testing.Wait.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvenex.music.MusicTV;
import com.lanvenex.music1.R;
import com.lanvenex.statusbar.client.control.StatusBarControlProxy;
import com.lanvenex.statusbarbase.item.StatusBarItemFactory;
import com.lanvenex.statusbarbase.view.KeyLayout;
import com.lanvenex.tvapp.easyndk.AndroidNDKHelper;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.Host;
import stubs.msgcenter.PushMsgProvider;

/** The tests' side of the status bar: starts it as the app does and reads what its window shows. */
final class Bar {
	static final String CENTER = "com.lanvenex.message.center";
	final Application app = RuntimeEnvironment.getApplication();
	final String pkg = app.getPackageName();
	final StatusBarControlProxy proxy = StatusBarControlProxy.getInstance();
	KeyLayout root;
	ActivityController<MusicTV> tv;

	/** The stand-in servers up; init as the app's start does (a fresh process), then show the bar with params (none: not shown). */
	Bar start(String params) throws Exception {
		Host.start();
		ReflectionHelpers.setStaticField(StatusBarItemFactory.class, "instance", null);
		proxy.addLogInf(null); // as in a fresh process, whatever an earlier start added
		proxy.addIconDownloadInf(null);
		proxy.addConfig("CH", "", "weather.example", "guid1", "QUA 1");
		proxy.init(app, null);
		attach();
		if (params != null) {
			proxy.showStatusParams(pkg, params);
			proxy.showStatusBar(pkg, "");
			idle(600);
		}
		return this;
	}

	/** MusicTV's start, as in a fresh process, until its services are up; then the bar it made. */
	static Bar startMusicTV() throws Exception {
		Host.start();
		TvCommonSyncHelper.setCocosInitOk(false);
		ReflectionHelpers.setStaticField(TvCommonSyncHelper.class, "currentPage", "");
		Bar bar = new Bar();
		bar.tv = Robolectric.buildActivity(MusicTV.class).setup();
		idle(2500);
		return bar.attach();
	}

	/** The engine tells it has started. */
	static void engineReady() {
		AndroidNDKHelper.ReceiveCppMessage("{\"calling_method_name\":\"notifyCocos2dInitFinished\"}");
		idle(600);
	}

	/** Finds the bar's window (the last one the app added). */
	Bar attach() {
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view instanceof KeyLayout) {
				root = (KeyLayout) view;
			}
		}
		return this;
	}

	/** The message centre app with its list page, and its provider holding unread messages. */
	Bar messageCenter(int unread) {
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(CENTER, "com.lanvenex.msg.lib.page.PushMsgListActivity"));
		Robolectric.setupContentProvider(PushMsgProvider.class, "com.lanvenex.msg.lib.db");
		for (int i = 0; i < unread + 2; i++) { // then one read, one hidden
			ContentValues row = new ContentValues();
			row.put("msg_read_status", i == unread ? 1 : 0);
			row.put("msg_visible", i > unread ? 0 : 1);
			app.getContentResolver().insert(Uri.parse("content://com.lanvenex.msg.lib.db/t_push_msg"), row);
		}
		return this;
	}

	boolean visible() {
		return root.getVisibility() == View.VISIBLE;
	}

	boolean focusable() {
		return (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
	}

	/** The names of the views the row shows, from the right edge leftwards. */
	List<String> shown() {
		ViewGroup row = root.findViewById(R.id.statusbarListView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
				names.add(app.getResources().getResourceEntryName(row.getChildAt(i).getId()));
			}
		}
		return names;
	}

	<T extends View> T view(int id) {
		return root.findViewById(id);
	}

	void key(int keyCode) {
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(50);
	}

	void send(Intent intent) {
		app.sendBroadcast(intent);
		idle(50);
	}
}
