/*
 * Tests the forced-upgrade check: it starts two services every time, and it returns true and
 * broadcasts only when the upgrader app's prefs flag this package.
 */
package com.lanvenex.tvapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeUtilsTest {

	@Test
	public void forceUpgradeStartsTheServicesAndBroadcastsWhenFlagged() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without the upgrader installed, the check returns false but still starts the upgrader's
		// service and then message_center_start, in that order, and sends no broadcast.
		assertFalse(UpgradeUtils.checkForceUpgrade(app, 1));
		assertEquals("com.lanvenex.autoupgrade", shadowOf(app).getNextStartedService().getPackage());
		assertEquals("message_center_start", shadowOf(app).getNextStartedService().getAction());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		PackageInfo upgrader = new PackageInfo();
		upgrader.packageName = "com.lanvenex.autoupgrade";
		upgrader.applicationInfo = new ApplicationInfo();
		upgrader.applicationInfo.packageName = upgrader.packageName;
		upgrader.applicationInfo.dataDir = app.getDir("autoupgrade", Context.MODE_PRIVATE).getPath();
		shadowOf(app.getPackageManager()).installPackage(upgrader);
		app.createPackageContext(upgrader.packageName, Context.CONTEXT_IGNORE_SECURITY)
				.getSharedPreferences("upgrade_shared_reference", Context.MODE_MULTI_PROCESS).edit()
				.putBoolean(app.getPackageName(), true).commit();
		// Once flagged, the check returns true, and its first broadcast is the force-upgrade
		// action.
		assertTrue(UpgradeUtils.checkForceUpgrade(app, 1));
		Intent force = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.lanvenex.autoupgrade.Force_Upgrade", force.getAction());
	}
}
