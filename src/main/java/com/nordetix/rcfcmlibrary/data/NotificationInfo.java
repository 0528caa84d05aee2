/*
 * Holds the tap intent, title, text and bitmap passed in at construction; there are no setters, so
 * the values never change afterwards, and title, text and bitmap are read back through getters.
 */
package com.nordetix.rcfcmlibrary.data;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * What a local notification shows and what a tap on it starts.
 */
public class NotificationInfo {
	private PendingIntent pendingIntent;
	private String title;
	private String desc;
	private Bitmap bitmap;

	/**
	 * Each argument is stored as given with no checks, so a null title, text or bitmap comes back
	 * as null.
	 */
	public NotificationInfo(PendingIntent pendingIntent, String title, String desc, Bitmap bitmap) {
		this.pendingIntent = pendingIntent;
		this.title = title;
		this.desc = desc;
		this.bitmap = bitmap;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
