package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flurry analytics SDK: it sends nothing, it records the sessions it is given.
 */
public class FlurryAgent {
	public static final List<String> sessions = new ArrayList<String>();

	public static void onStartSession(Context context, String apiKey) {
		sessions.add("start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		sessions.add("end " + context.getClass().getSimpleName());
	}
}
