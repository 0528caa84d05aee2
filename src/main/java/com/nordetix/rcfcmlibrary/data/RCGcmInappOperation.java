package com.nordetix.rcfcmlibrary.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The operation of in app push notifications that the host app implements.
 */

public interface RCGcmInappOperation {
	
	/**
	 * Handles the content of a custom push.
	 */
	String  getCustomJson(String extras);
	/**
	 * @return when you click the local active notification what should run
	 */
	PendingIntent getIntentActive(Context context);
	/**
	 * @return when you click the notification what should run
	 */
	@Deprecated
	PendingIntent getIntentSmallMaterial(Context context);
	/**
	 * @return when you click the notification what to start, return NULL to use getIntentActive
	 */
	Intent getJumpIntentActivity(Context context);


	/**
	 * @return when you click the notification what to start, return NULL to use getIntentSmallMaterial
	 */
	Intent getJumpIntentSmallMatrial(Context context);
	
	/**
	 * @return the small icon resource id of push notifications
	 */
	int getIconDrawableId();
	
	/**
	 * @return the local active notification information,include icon,title and desc
	 */
	NotificationInfo getLocalActiveNotificationInfo(Context context);
}
