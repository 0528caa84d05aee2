/*
 * Reports the BestFontEdit event, tagged with a label chosen by the caller, to MobclickAgent.
 */
package com.nordetix.rcfont.Util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The font library's analytics events.
 */
public class RcFontEventUtil {
	public static class BestFontEdit {
		public static void eventClick(Context context, String label) {
			MobclickAgent.onEvent(context, "BestFontEdit", label);
		}
	}
}
