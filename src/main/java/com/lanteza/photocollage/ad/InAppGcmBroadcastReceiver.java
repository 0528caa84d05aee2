/*
 * Passes the "extra" string of each received broadcast on to InAppGcmService, which does the
 * parsing and posts the notification on its worker thread.
 */
package com.lanteza.photocollage.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InAppGcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, InAppGcmService.class);
		service.putExtra("extra", intent.getStringExtra("extra"));
		context.startService(service);
	}

}
