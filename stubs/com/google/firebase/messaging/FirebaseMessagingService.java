package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's messaging service. A message is sent to it as Firebase delivers one: a
 * start (com.google.firebase.MESSAGING_EVENT) whose string extras are the data payload and whose
 * "from" extra is the sender; it hands that to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Map<String, String> data = new HashMap<String, String>();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				if (!key.equals("from") && extras.get(key) instanceof String) {
					data.put(key, extras.getString(key));
				}
			}
		}
		onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), data));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
