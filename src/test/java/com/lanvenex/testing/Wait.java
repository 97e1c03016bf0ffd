package com.lanvenex.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** Waits in tests: the main looper run on, background threads given time. */
public final class Wait {
	private Wait() {
	}

	public interface Cond {
		boolean ok() throws Exception;
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits up to 30 s for background work, running the main looper and moving its clock on by tickMs each turn. */
	public static void await(long tickMs, Cond cond) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !cond.ok() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			idle(tickMs);
		}
		assertTrue(cond.ok());
	}
}
