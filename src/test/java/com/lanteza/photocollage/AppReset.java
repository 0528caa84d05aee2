package com.lanteza.photocollage;

import com.lanteza.photocollage.db.DatabaseHelper;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the app's static singletons: drop the
 * database helper so it opens the new test's database.
 */
public class AppReset {
	public static void singletons() throws Exception {
		Field instance = DatabaseHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
