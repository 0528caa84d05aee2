/*
 * Keeps the running application object in a static field for code that has no context of its own.
 * After the base start-up it exposes the image loader's shared instance, and it collects the
 * activities handed to addActivity.
 */
package com.lanteza.photocollage.imagespick;

import android.app.Activity;

import com.nordetix.legos.LegoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: LegoApplication's start-up work, the shared image loader and the open
 * activities.
 */
public class MyApplication extends LegoApplication {
	private static MyApplication instance;
	public static ImageLoader imageLoader;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate, so a getInstance call made while the base start-up runs
		// already sees this object.
		instance = this;
		super.onCreate();
		imageLoader = ImageLoader.getInstance();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
