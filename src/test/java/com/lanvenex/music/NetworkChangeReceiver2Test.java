package com.lanvenex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvenex.utils.upgrade2.UpgradeManager;
import com.lanvenex.utils.upgrade2.UpgradeRequestUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkChangeReceiver2Test {

	@Test
	public void networkReturningDownloadsTheNewerVersionAndAsks() throws Exception {
		Host.start();
		Application app = RuntimeEnvironment.getApplication();
		UpgradeRequestUrl.setDomain("tv.alpha.example");
		UpgradeManager.getInstance().setContext(app, "UPGRADE_APP_ID");
		NetworkChangeReceiver2 receiver = new NetworkChangeReceiver2(Robolectric.buildActivity(MusicTV.class).get());
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver.onReceive(app, change); // the one the registration delivers
		receiver.onReceive(app, change);
		Intent asked = null;
		for (long end = System.nanoTime() + 10_000_000_000L; asked == null; Thread.sleep(10)) {
			assertTrue("timed out", System.nanoTime() < end);
			ShadowLooper.idleMainLooper();
			asked = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(UpgradeConfirmActivity.class.getName(), asked.getComponent().getClassName());
	}
}
