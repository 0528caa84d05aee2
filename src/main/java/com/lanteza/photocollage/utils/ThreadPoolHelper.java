/*
 * Runs submitted tasks on one process-wide pool of two threads; further tasks wait in a queue
 * until a thread is free.
 */
package com.lanteza.photocollage.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool for background work.
 */
public class ThreadPoolHelper {
	private static final ThreadPoolHelper mInstance = new ThreadPoolHelper();
	private final ExecutorService mPool = Executors.newFixedThreadPool(2);

	public static ThreadPoolHelper getInstance() {
		return mInstance;
	}

	public void submit(Runnable task) {
		mPool.submit(task);
	}
}
