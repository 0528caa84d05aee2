package com.nordetix.rcfont.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The font library's background thread, for database reads and unzipping.
 */
public class ZipThreadPool {
	private static final ZipThreadPool mInstance = new ZipThreadPool();
	/**
	 * With one thread, tasks run one at a time in the order added. The thread is never shut down.
	 */
	private final ExecutorService mPool = Executors.newSingleThreadExecutor();

	public static ZipThreadPool getInstance() {
		return mInstance;
	}

	public void addTask(Runnable task) {
		mPool.execute(task);
	}
}
