/*
 * Checks that TVCommonLog, once initialised on the daily log folder, writes info lines into a .log
 * file there, leaves out debug lines with this setup, and keeps the folder's permissions as they
 * were.
 */
package com.lanvenex.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.tvapp.logging.DailyLogPaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVCommonLogTest {

	@Test
	public void initLogThenInfoWritesTheLineIntoTheDailyLogFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String path = DailyLogPaths.getDailyLogPath(app);
		new File(path).mkdirs(); // as the device makes an app's folders: the owner's only
		Files.setPosixFilePermissions(Paths.get(path), PosixFilePermissions.fromString("rwx------"));
		TVCommonLog.initLog(path, "MusicTV", false);
		TVCommonLog.i("TVCommonLogTest", "hello daily log");
		// This debug line is left out with the final init argument false.
		TVCommonLog.d("TVCommonLogTest", "dropped in release");

		File[] files = new File(path).listFiles((dir, name) -> name.endsWith(".log"));
		assertTrue(files != null && files.length == 1);
		String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("TVCommonLogTest: hello daily log"));
		assertTrue(text, !text.contains("dropped in release"));
		// Initialising the log has not changed the folder's owner-only permissions.
		assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(Paths.get(path))));
	}
}
