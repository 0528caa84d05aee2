/*
 * Reads the screen's density, size and the theme's action bar height from the context's display
 * metrics and theme, and converts dp values to whole pixels.
 */
package com.nordetix.rcfont.Util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {
	public static int getScreenDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int dp2px(Context context, float dp) {
		// Adds 0.5 before the int cast to round to the nearest pixel: at density 2.75, 10 dp gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The theme's action bar height, 0 when the theme has none. */
	public static int getActionBarHeight(Context context) {
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			// The resolved attribute holds a packed dimension, which this turns into pixels for
			// the current metrics.
			return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}
}
