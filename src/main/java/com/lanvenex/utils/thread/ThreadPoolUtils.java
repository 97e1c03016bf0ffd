package com.lanvenex.utils.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** One shared pool for the app's background queries; tasks wait in order while all its threads are busy. */
public final class ThreadPoolUtils {

	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	private ThreadPoolUtils() {
	}

	public static void execute(Runnable task) {
		POOL.execute(task);
	}

	/** Drops the task if it is still waiting; one already running goes on. */
	public static void remove(Runnable task) {
		POOL.remove(task);
	}
}
