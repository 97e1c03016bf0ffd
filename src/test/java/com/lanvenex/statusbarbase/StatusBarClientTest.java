/*
 * Checks how StatusBarControlProxy reaches the status bar. When a com.lanvenex.statusbar package
 * with a bindable service is installed, MusicTV's start starts and binds that service, and each
 * later call arrives there in order. Once the action is made unbindable and the proxy is
 * initialised again, the same calls go out as broadcasts with packageName and params extras. A
 * second test inits the bar with a true flag, releases it, and calls it before init and after
 * release.
 */
package com.lanvenex.statusbarbase;

import static com.lanvenex.testing.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvenex.statusbar.client.control.BaseBarActivity;
import com.lanvenex.statusbar.client.control.StatusBarControlProxy;
import com.lanvenex.statusbarbase.server.control.StatusBarControlBaseImpl;
import com.lanvenex.statusbarbase.server.control.StatusbarParamUtils;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Host;
import stubs.statusbar.StatusServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class StatusBarClientTest {
	/**
	 * The service action the start must start, scoped to the status bar package.
	 */
	private static final String ACTION = "com.lanvenex.statusbar.message.service";

	/**
	 * The four calls both paths are compared on: focus, show loading for 3000 ms, hide loading,
	 * hide the bar.
	 */
	private static void drive(String pkg) {
		TvCommonSyncHelper.setStatusbarFocusState(true);
		StatusBarControlProxy.getInstance().showLoading(pkg, 3000);
		StatusBarControlProxy.getInstance().hideLoading(pkg);
		TvCommonSyncHelper.hideStatusbar();
	}

	@Test
	public void withTheStatusBarAppTheStartConnectsToItsServiceAndTheCallsGoThroughItElseAsBroadcasts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		String param = StatusbarParamUtils.getMusicParam();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.lanvenex.statusbar";
		shadowOf(app.getPackageManager()).installPackage(info);
		StatusServiceStandIn service = new StatusServiceStandIn();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(info.packageName, "StatusService"), service);
		// Cleared so the assertion below proves this start made the connection.
		BaseBarActivity.mIsStatusBarConnected = false;

		Bar.startMusicTV();
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(intent -> ACTION.equals(intent.getAction()) && info.packageName.equals(intent.getPackage())));
		assertTrue(BaseBarActivity.mIsStatusBarConnected);
		Bar.engineReady();
		drive(pkg);
		assertEquals(Arrays.asList("showStatusParams(" + pkg + "," + param + ")", "showStatusbar(" + pkg + ",)",
				"focusStatusbar(" + pkg + ",)", "showLoading(" + pkg + ",3000)", "hideLoading(" + pkg + ")",
				"hideStatusbar(" + pkg + ",)"), service.calls());

		// With the action unbindable, init's bind fails and the proxy sends broadcasts instead.
		shadowOf(app).declareActionUnbindable(ACTION);
		StatusBarControlProxy.getInstance().init(app, null);
		idle(50);
		// Only the six broadcasts sent after this index are read.
		int before = shadowOf(app).getBroadcastIntents().size();
		TvCommonSyncHelper.showStatusBar();
		drive(pkg);
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents().subList(before, before + 6)) {
			// The first 31 characters, a prefix the six actions share, are cut; missing extras
			// print as null, while hideloading carries an empty params.
			sent.add(intent.getAction().substring(31) + " " + intent.getStringExtra("packageName") + " " + intent.getStringExtra("params"));
		}
		assertEquals(Arrays.asList("reciever.show_statusbar_params " + pkg + " " + param, "reciever.show_statusbar " + pkg + " null",
				"reciever.focus_statusbar " + pkg + " null", "showloading " + pkg + " timeout=3000", "hideloading " + pkg + " ",
				"reciever.hide_statusbar " + pkg + " null"), sent);
	}

	@Test
	public void aBarForcedIntoJarModeReleasesItsWindowAndCallsBeforeInitOrAfterReleaseAreDropped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Called on a fresh impl that was never initialised; the test only requires that it
		// returns without throwing.
		new StatusBarControlBaseImpl().showLoading(app.getPackageName(), 3000); // not yet initialised
		Host.start();
		StatusBarControlProxy proxy = StatusBarControlProxy.getInstance();
		// After init the bar's KeyLayout window is among the app's views; release removes it, and
		// a second release or a later showLoading must not throw.
		proxy.init(app, null, true);
		assertTrue(new Bar().attach().root != null);
		proxy.release();
		assertTrue(new Bar().attach().root == null);
		proxy.release();
		proxy.showLoading(app.getPackageName(), 3000);
	}
}
