/*
 * Supplies the app-specific parts of the RCGcmInappOperation contract: the notification icon, a
 * PendingIntent that opens SplashActivity, and a ready-made NotificationInfo for a local
 * notification. The new-material and jump-intent hooks return null.
 */
package com.lanteza.photocollage.ad;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gcm.NotificationInfo;
import com.google.android.gcm.RCGcmInappOperation;
import com.nordetix.mirroreffect.R;
import com.nordetix.mirroreffect.view.SplashActivity;

public class PicGridGCM implements RCGcmInappOperation {

	@Override
	public int getIconDrawableId() {
		// mg_icon is also decoded as the large icon in getLocalActiveNotificationInfo.
		return R.drawable.mg_icon ;
	}

	@Override
	public PendingIntent getIntentActive(Context context) {
		
		// This builds the same launcher-style intent as getLocalActiveNotificationInfo. With the
		// same request code 0 and an equal intent, both calls resolve to the same PendingIntent.
		Intent it = new Intent();
		it.setAction(Intent.ACTION_MAIN);
		it.setClass(context, SplashActivity.class);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, 0, it, 0);
	}

	@Override
	public PendingIntent getIntentNewMaterial(Context context) {
		return null;
	}

	@Override
	public Intent getJumpIntentActivity(Context context) {
		return null;
	}

	@Override
	public Intent getJumpIntentNewMatrial(Context context) {
		return null;
	}

	@Override
	public NotificationInfo getLocalActiveNotificationInfo(Context context) {
		
		// The icon is decoded from resources again on each call.
		Bitmap icon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mg_icon);	
		
		Intent it = new Intent();
		it.setAction(Intent.ACTION_MAIN);
		it.setClass(context, SplashActivity.class);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, it, 0);
		
		// Arguments go in the order PendingIntent, title, description and large icon. Title and
		// description come from string resources.
		return new NotificationInfo(
				pi
				, context.getResources().getString(R.string.inapp_notify_title)
				, context.getResources().getString(R.string.inapp_nofity_desc)
				, icon);
	}

}
