package com.nordetix.rcfcmlibrary.fcm;

import android.content.Context;

public class DensityUtil {
	/** The screen's width in pixels. */
	public static int getWindowWidth(Context context) {
		// This is the width in the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
