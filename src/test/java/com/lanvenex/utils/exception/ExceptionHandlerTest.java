package com.lanvenex.utils.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExceptionHandlerTest {

	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void anUncaughtExceptionWritesTheCrashFileAndOldFilesAreRemoved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getFilesDir(), "crash");
		dir.mkdirs();
		File old = new File(dir, "old.txt");
		File recent = new File(dir, "recent.txt");
		old.createNewFile();
		recent.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
		recent.setLastModified(System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
		// The handler in place before it is the one it hands the crash on to.
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));

		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(app, dir.getPath(), "MusicTV"));
		RuntimeException crash = new IllegalStateException("player crashed");
		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		thread.join(5000);

		for (int i = 0; i < 100 && old.exists(); i++) {
			Thread.sleep(20);
		}
		assertFalse(old.exists());
		assertTrue(recent.exists());
		File[] written = dir.listFiles((d, name) -> name.matches("\\d{8}-\\d{6}\\.txt"));
		assertEquals(1, written.length);
		String text = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("APP_NAME:" + app.getPackageName() + "|APP_VERSION:1.0.0|1"));
		assertTrue(text, text.contains("java.lang.IllegalStateException: player crashed"));
		assertTrue(text, text.contains("at com.lanvenex.utils.exception.ExceptionHandlerTest"));
		assertEquals(List.of(crash), handedOn);
	}
}
