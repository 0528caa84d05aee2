package com.lanteza.photocollage;

import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.manager.FontCacheManager;
import com.lanteza.photocollage.manager.MDownloadKeeping;
import com.lanteza.photocollage.manager.WebFontManager;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the app's static singletons: drop the
 * ones that hold the old application or its data.
 */
public class AppReset {
	public static void singletons() throws Exception {
		// These names must match the declared fields, or getDeclaredField throws
		// NoSuchFieldException.
		drop(DatabaseHelper.class, "mInstance");
		drop(WebFontManager.class, "mInstance");
		drop(MDownloadKeeping.class, "mDownloadKeeping");
		drop(FontCacheManager.class, "instance");
	}

	private static void drop(Class<?> type, String field) throws Exception {
		Field instance = type.getDeclaredField(field);
		instance.setAccessible(true);
		// The fields are static, so the target object is null.
		instance.set(null, null);
	}
}
