package com.nordetix.rcfcmlibrary.data;

import android.content.Context;

/**
 * Stand-in for the GCM client library's registrar: the device is always able to take pushes, and
 * whether the push server knows this install is kept in the app's preferences.
 */
public final class GCMRegistrar {
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_ON_SERVER = "onServer";

	/**
	 * Never throws, unlike GCM's, on devices without push support.
	 */
	public static void checkDevice(Context context) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	public static void onDestroy(Context context) {
	}
}
