/*
 * Checks under Robolectric whether the upgrade manager offers an upgrade. With the installed
 * version code set to 2, the query must return code 1. With the request domain pointed at a host
 * that cannot resolve, it must return no data at all. Before each test the setup starts the host,
 * then sets the domain and the app id.
 */
package com.lanvenex.utils.upgrade2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lanvenex.utils.guid.GUIDHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeManagerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		// The domain is static, so it is set again before each test, since the test below changes
		// it.
		UpgradeRequestUrl.setDomain("tv.alpha.example");
		UpgradeManager.getInstance().setContext(app, "UPGRADE_APP_ID");
	}

	@Test
	public void noNewerVersionOrNoServiceOffersNothing() {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertEquals(1, UpgradeManager.getInstance().getUpgradeData(GUIDHelper.getTvAppQUA(app, true)).mRetCode);
		// Names under the .invalid top-level domain never resolve, so the request fails and
		// getUpgradeData returns null.
		UpgradeRequestUrl.setDomain("nohost.invalid");
		assertNull(UpgradeManager.getInstance().getUpgradeData(GUIDHelper.getTvAppQUA(app, true)));
	}
}
