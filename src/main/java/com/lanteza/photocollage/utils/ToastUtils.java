/*
 * Shows a toast with a string resource and the given duration.
 */
package com.lanteza.photocollage.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
