package com.lanvenex.utils.upgrade2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvenex.utils.guid.GUIDHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeManagerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		UpgradeRequestUrl.setDomain("tv.alpha.example");
		UpgradeManager.getInstance().setContext(app, "UPGRADE_APP_ID");
	}

	@Test
	public void newerVersionIsDownloadedAndTheUserAsked() throws Exception {
		UpgradeManager.getInstance().upgrade();
		Intent asked = null;
		for (long end = System.currentTimeMillis() + 10000; asked == null && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			asked = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("com.lanvenex.music.UpgradeConfirmActivity", asked.getComponent().getClassName());
		assertEquals("1.1.0", asked.getStringExtra("name"));
		assertEquals("Faster song lists and a clearer player", asked.getStringExtra("desc"));
		assertEquals(0, asked.getIntExtra("force", -1));
		byte[] apk = Files.readAllBytes(new File(asked.getStringExtra("path")).toPath());
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
		assertEquals(UpgradeManager.getInstance().getUpgradeData(GUIDHelper.getTvAppQUA(app, true)).mNewVersionMD5, md5);
	}

	@Test
	public void noNewerVersionOrNoServiceOffersNothing() {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertEquals(1, UpgradeManager.getInstance().getUpgradeData(GUIDHelper.getTvAppQUA(app, true)).mRetCode);
		UpgradeRequestUrl.setDomain("nohost.invalid");
		assertNull(UpgradeManager.getInstance().getUpgradeData(GUIDHelper.getTvAppQUA(app, true)));
	}
}
