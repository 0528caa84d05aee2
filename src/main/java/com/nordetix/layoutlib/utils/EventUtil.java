/*
 * Sends store click events to the Umeng analytics agent under one event name, with the clicked
 * store as the event label.
 */
package com.nordetix.layoutlib.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The layout library's analytics events.
 */
public class EventUtil {
	public static class StoreClick {
		private static final String EVENT_NAME = "StoreClick";

		public static void fontstore_click(Context context) {
			MobclickAgent.onEvent(context, EVENT_NAME, "fontstore_click");
		}

		public static void materialstore_click(Context context) {
			MobclickAgent.onEvent(context, EVENT_NAME, "materialstore_click");
		}
	}
}
