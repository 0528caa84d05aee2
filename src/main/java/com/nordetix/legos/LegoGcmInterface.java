/*
 * Gives the push library, through RCGcmInappOperation, the notification icon and the PendingIntent
 * that fires when a notification is tapped. Both PendingIntent methods build the same launcher
 * intent for SelectTemplateActivity. The jump-intent, local notification info and custom JSON
 * hooks return null.
 */
package com.nordetix.legos;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanteza.photocollage.SelectTemplateActivity;

import com.nordetix.rcfcmlibrary.data.NotificationInfo;
import com.nordetix.rcfcmlibrary.data.RCGcmInappOperation;

public class LegoGcmInterface implements RCGcmInappOperation
{

	// this is the entry activity when users click your product's notification
	// in status bar
	private static final Class LAUNCH_APP_CLASS = SelectTemplateActivity.class;

	/**
	 * On API 21 (Lollipop) and later the small notification drawable is used; on older versions
	 * the launcher mipmap is used.
	 */
	private int getNotificationIcon()
	{
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.ic_notification_small_icon : R.mipmap.ic_launcher;
	}

	@Override
	public int getIconDrawableId()
	{
		return getNotificationIcon();
	}

	@Override
	public PendingIntent getIntentActive(Context context)
	{
		// FLAG_ACTIVITY_NEW_TASK is set because the activity is started from the application
		// context rather than from an activity.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClass(context.getApplicationContext(), LAUNCH_APP_CLASS);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code 0 with identical action, class and category means this method and
		// getIntentSmallMaterial match the same PendingIntent, so a live one is reused.
		return PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
	}

	@Override
	public PendingIntent getIntentSmallMaterial(Context context)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setClass(context.getApplicationContext(), LAUNCH_APP_CLASS);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
	}

	@Override
	public Intent getJumpIntentActivity(Context context)
	{
		return null;
	}

	@Override
	public Intent getJumpIntentSmallMatrial(Context context)
	{
		return null;
	}

	@Override
	public NotificationInfo getLocalActiveNotificationInfo(Context context)
	{
		return null;
	}

	@Override
	public String getCustomJson(String input)
	{
		return null;
	}

}
