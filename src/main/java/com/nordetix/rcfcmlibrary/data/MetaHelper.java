package com.nordetix.rcfcmlibrary.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device and app facts that go with every record sent to the push server.
 */
public class MetaHelper {
	/** The manifest meta-data that holds the app's id on the push server. */
	private static final String META_APP_ID = "rc_app_id";

	public static int getRCAppId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns 0 when there is no meta-data, the key is missing or the package is not
			// found.
			return info.metaData == null ? 0 : info.metaData.getInt(META_APP_ID);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/** The device's id: the Android id, as the subscriber id is not readable without a permission. */
	public static String getImsi(Context context) {
		return getUniqueId(context);
	}

	public static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Gives an empty string instead of null.
		return id == null ? "" : id;
	}

	public static String getLanguage(Context context) {
		// This reads the configuration's locale, while getCountry reads the JVM default Locale,
		// and the two can differ.
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getTimeZoneId(Context context) {
		return TimeZone.getDefault().getID();
	}

	public static String getAppName(Context context) {
		// The package name stands as the app name.
		return context.getPackageName();
	}
}
