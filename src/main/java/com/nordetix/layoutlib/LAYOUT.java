package com.nordetix.layoutlib;

import android.content.Context;

/**
 * The layout library's entry: keeps the application context and sizes memory caches.
 */
public class LAYOUT {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The given share of the heap this process may use, in bytes. */
	public static int getMemCacheSizePercent(float percent) {
		// For example, 0.125 of a 256 MB heap gives 33554432 bytes.
		return Math.round(percent * Runtime.getRuntime().maxMemory());
	}
}
