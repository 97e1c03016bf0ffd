/*
 * Checks that the handler installed at the app's start writes a crash file for an uncaught
 * exception, and that a new handler deletes crash files five or more days old.
 */
package com.lanvenex.utils.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.testing.Wait;
import com.lanvenex.tvapp.logging.DailyLogPaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

	@Test
	public void aCrashAfterTheStartWritesTheCrashFileAndAStartRemovesOldFiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication(); // started from the manifest
		File dir = new File(DailyLogPaths.getDailyLogPath(app));
		// The thread's uncaught exception goes to the start's handler, which writes the file
		// before join returns or the 5 s join runs out.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("player crashed");
		});
		thread.start();
		thread.join(5000);

		// The crash file is named by date and time, as 8 digits, a dash and 6 digits.
		File[] written = dir.listFiles((d, name) -> name.matches("\\d{8}-\\d{6}\\.txt"));
		assertEquals(1, written.length);
		String text = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("APP_NAME:" + app.getPackageName() + "|APP_VERSION:1.0.0|1"));
		assertTrue(text, text.contains("java.lang.IllegalStateException: player crashed"));
		assertTrue(text, text.contains("at com.lanvenex.utils.exception.ExceptionHandlerTest"));

		// the next start's handler removes what is five days old or more
		File old = new File(dir, "old.txt");
		old.createNewFile();
		// The old file is made 6 days old and the crash file 4, so only the old one is past the
		// five-day cut.
		old.setLastModified(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
		written[0].setLastModified(System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
		new ExceptionHandler(app, dir.getPath(), "QQMusic");
		Wait.await(0, () -> !old.exists());
		assertTrue(written[0].exists());
	}
}
