/*
 * Thin static helpers over Context.getSharedPreferences in private mode. Each getter reads one key
 * with a default, and each setter writes one key and commits synchronously. The array forms read
 * several keys in order into an array, or write alternating key and value pairs through one editor
 * and one commit.
 */
package com.lanteza.photocollage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named preference file; the array forms take or give several keys
 * at once, written together in one commit.
 */
public class SharedPreferencesUtil {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String file, String key, boolean def) {
		return prefs(context, file).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String file, String key, boolean value) {
		// commit writes on the calling thread before it returns.
		prefs(context, file).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String file, String key, int def) {
		return prefs(context, file).getInt(key, def);
	}

	public static void setInt(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}

	public static float getFloat(Context context, String file, String key, float def) {
		return prefs(context, file).getFloat(key, def);
	}

	public static void setFloat(Context context, String file, String key, float value) {
		prefs(context, file).edit().putFloat(key, value).commit();
	}

	public static int[] getIntArray(Context context, String file, int def, String... keys) {
		int[] values = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// The result keeps the order of the keys; a key with no stored value gets def.
			values[i] = prefs(context, file).getInt(keys[i], def);
		}
		return values;
	}

	/** keyValues: key, int value, key, int value, ... */
	public static void setIntArray(Context context, String file, Object... keyValues) {
		SharedPreferences.Editor editor = prefs(context, file).edit();
		// Pairs are taken two at a time; with an odd count the last key has no value and is
		// skipped, e.g. (a, 1, b) writes only a.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// Each key must be a String and each value a non-null Integer; otherwise the cast or
			// unboxing throws before commit, and nothing is written.
			editor.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
		}
		editor.commit();
	}

	public static boolean[] getBooleanArray(Context context, String file, boolean def, String... keys) {
		boolean[] values = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = prefs(context, file).getBoolean(keys[i], def);
		}
		return values;
	}

	public static String[] getStringArray(Context context, String file, String... keys) {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// There is no default here, so missing keys give null entries.
			values[i] = prefs(context, file).getString(keys[i], null);
		}
		return values;
	}

	/** keyValues: key, value, key, value, ... */
	public static void setStringArray(Context context, String file, String... keyValues) {
		SharedPreferences.Editor editor = prefs(context, file).edit();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		editor.commit();
	}
}
