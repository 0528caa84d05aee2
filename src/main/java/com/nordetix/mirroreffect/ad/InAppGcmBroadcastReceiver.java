/*
 * Relays each received broadcast to InAppGcmService by starting it with a new intent that carries
 * the broadcast's "extra" string.
 */
package com.nordetix.mirroreffect.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InAppGcmBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, InAppGcmService.class);
		// Only this one extra is copied. Any other extras on the broadcast are not passed to the
		// service.
		i.putExtra("extra", intent.getStringExtra("extra"));
		context.startService(i);
	}

}
