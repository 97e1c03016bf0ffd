package com.lanvenex.tvapp.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-mdpi")
public class TvAppInitializerTest {

	@Test
	public void theAppStartFillsInTheDeviceInfo() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.System.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");

		TvAppInitializer.initWithContext(app);

		assertEquals("1.0.0", TvAppInitializer.getAppVersion());
		assertEquals(1920, TvAppInitializer.getScreenWidth());
		assertEquals(1080, TvAppInitializer.getScreenHeight());
		assertEquals(35, TvAppInitializer.getSdkLevel());
		assertEquals("9774d56d682e549c", TvAppInitializer.getAndroidId());
		assertEquals(10009, TvAppInitializer.getChannelId());
	}
}
