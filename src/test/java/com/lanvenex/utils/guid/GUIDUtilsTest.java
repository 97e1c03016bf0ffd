/*
 * Tests GUID handling against a stub GUID service: the first fetch and where the GUID is kept,
 * reuse from prefs and from external storage without a new request, retries and no request
 * offline, and taking the GUID from the auto-upgrade app's broadcast. Request and engine counts
 * are compared with values read at the start of each test, because those counts keep running
 * across tests.
 */
package com.lanvenex.utils.guid;

import static com.lanvenex.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.host.Host;
import stubs.server.GuidIconArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GUIDUtilsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		Cocos2dxHelper.setContext(app);
		GUIDUtils.setHost("tv.alpha.example");
		// Clears the in-memory GUID and secret, so each test starts with no GUID in hand.
		GUIDHelper.mGUID = "";
		GUIDHelper.mGuidSecret = "";
	}

	private String prefs(String key) {
		return GUIDHelper.getStringForKey(app, key, "");
	}

	private static int engineNotified() {
		// Counts the notifyGUIDChange() calls the engine has received so far.
		return Collections.frequency(Cocos2dxEngine.received(), "notifyGUIDChange()");
	}

	@Test
	public void deviceWithoutGuidFetchesItOnceAndKeepsItInPrefsAndOnStorage() throws Exception {
		Settings.System.putString(app.getContentResolver(), "android_id", "box-1"); // where GUIDUtils reads it
		int requests = GuidIconArea.guidRequests();
		int notified = engineNotified();
		GUIDUtils.checkGUID(app);
		// kept, and the engine told of the new GUID
		await(0, () -> (prefs("guid") + "|" + prefs("guid_secret")).equals(GUIDUtils.getGuidFromExternalStorage(app))
				&& engineNotified() == notified + 1);
		String guid = prefs("guid");
		assertEquals(32, guid.length());
		assertEquals(requests + 1, GuidIconArea.guidRequests());

		// The next start reads the prefs; with the prefs wiped, the copy on storage: no request either way.
		GUIDHelper.mGUID = "";
		// With only the in-memory value cleared, the check reads the GUID back from the prefs.
		GUIDUtils.checkGUID(app);
		assertEquals(guid, Cocos2dxHelper.getGUID());
		// With the prefs wiped as well, the check restores them from the storage copy, and the
		// await waits for the secret to come back.
		app.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().clear().commit();
		GUIDHelper.mGUID = "";
		GUIDUtils.checkGUID(app);
		await(0, () -> !prefs("guid_secret").isEmpty());
		assertEquals(guid, Cocos2dxHelper.getGUID());
		// Neither reuse made a request, so the count is still one above the baseline.
		assertEquals(requests + 1, GuidIconArea.guidRequests());
	}

	@Test
	public void refusedRequestIsTriedThreeTimesAndNoNetworkAsksNothing() throws Exception {
		int requests = GuidIconArea.guidRequests();
		// The retries run before the call returns: three requests are counted right after it, and
		// nothing is kept.
		GUIDUtils.requestGuidAsync(app); // no device id: the service refuses
		assertEquals(requests + 3, GuidIconArea.guidRequests());
		assertEquals("", prefs("guid"));
		assertNull(GUIDUtils.getGuidFromExternalStorage(app));

		Settings.System.putString(app.getContentResolver(), "android_id", "box-2");
		// With no active network, the call makes no request at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GUIDUtils.requestGuidAsync(app);
		assertEquals(requests + 3, GuidIconArea.guidRequests());
	}

	@Test
	public void autoUpgradeAppsBroadcastSuppliesTheGuid() throws Exception {
		// The auto-upgrade app (a host app): installed, it keeps the box GUID in its prefs and broadcasts it.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.lanvenex.autoupgrade";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// The upgrader's data dir sits beside this app's own, so its prefs can be written through
		// its package context.
		info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), "autoupgrade").getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		int requests = GuidIconArea.guidRequests();
		// The check leaves the receiver registered, and the test unregisters it at the end.
		GUIDUtils.checkGUID(app);

		app.createPackageContext(info.packageName, 0).getSharedPreferences("autoupgrade_pref", 0).edit()
				.putString("box_guid", "box-guid").putString("box_guid_secret", "box-secret").commit();
		// The broadcast makes the app copy the box GUID and secret from the upgrader's prefs
		// without asking the service.
		app.sendBroadcast(new Intent("com.tencent.guid"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("box-guid", prefs("guid"));
		assertEquals("box-secret", prefs("guid_secret"));
		assertEquals(requests, GuidIconArea.guidRequests());
		GUIDUtils.unregisterReceiveGuid(app);
	}
}
