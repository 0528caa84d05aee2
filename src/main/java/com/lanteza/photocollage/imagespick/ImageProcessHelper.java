package com.lanteza.photocollage.imagespick;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class ImageProcessHelper {
	/** Logs the memory the device has and this process may use. */
	public static void getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		Log.i("ImageProcessHelper", "available " + info.availMem + ", low " + info.lowMemory + ", heap max "
				+ Runtime.getRuntime().maxMemory() + ", heap used " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
	}
}
