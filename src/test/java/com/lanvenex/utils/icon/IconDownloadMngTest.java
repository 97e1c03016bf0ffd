package com.lanvenex.utils.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.utils.guid.GUIDHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.host.Host;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IconDownloadMngTest {

	@Test
	public void afterTheIconRequestGetIconPathAnswersTheDownloadedFiles() throws Exception {
		Host.start();
		Application app = RuntimeEnvironment.getApplication();
		IconDownloadMng icons = IconDownloadMng.getInstance();
		icons.setHost("tv.alpha.example");
		icons.setParam(app, GUIDHelper.getTvAppQUA(app, true));
		assertEquals("", icons.getIconPath("music_launch_img"));

		icons.startIconRequest("skin_music_config", "guid-1");
		for (long end = System.nanoTime() + 10_000_000_000L; icons.getIconPath("music_launch_img").isEmpty()
				|| icons.getIconPath("lancher_statusbar_icon").isEmpty(); Thread.sleep(20)) {
			assertTrue("timed out", System.nanoTime() < end);
		}
		String launch = icons.getIconPath("music_launch_img");
		assertTrue(launch, launch.endsWith("gif"));
		assertArrayEquals(Files.readAllBytes(StandInServer.data("icon/music_launch.gif").toPath()),
				Files.readAllBytes(new File(launch).toPath()));
		assertArrayEquals(Files.readAllBytes(StandInServer.data("icon/statusbar_logo.png").toPath()),
				Files.readAllBytes(new File(icons.getIconPath("lancher_statusbar_icon")).toPath()));
	}
}
