/*
 * Turns a JSON payload, passed in as the "extra" string, into a system notification.
 * onHandleIntent parses the text fields and fetches the icon with loadBitmapFromNet, plus a large
 * picture for the detail type. It then builds a plain or big-picture notification, chooses a tap
 * action from pushType and posts it. An unknown displayType or a JSON error posts nothing, and a
 * new-version push is dropped unless it names a newer version code than the installed one.
 */
package com.lanteza.photocollage.ad;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lanteza.photocollage.SelectTemplateActivity;
import com.nordetix.ad.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppGcmService extends IntentService {

	/**
	 * displayType values: 1 builds a notification with a large icon only, and 2 also adds the
	 * big-picture style with pictureUrl.
	 */
	private static final int DISPLAY_TYPE_IMAGE_SUMMARY = 1;
	private static final int DISPLAY_TYPE_IMAGE_DETAIL = 2;
	/**
	 * pushType values: 1 links to the store page of a newer version and 3 opens
	 * SelectTemplateActivity; any other value posts the notification with no tap action.
	 */
	private static final int PUSH_TYPE_NEW_VERSION = 1;
	private static final int PUSH_TYPE_NEW_MATERIAL = 2;
	private static final int PUSH_TYPE_ACTIVE = 3;

	private Context context = null;

	public InAppGcmService() {
		super("InAppGcmService");
	}

	public InAppGcmService(String name) {
		super(name);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	/**
	 * Decodes the HTTP response body straight into a Bitmap. It returns null on a malformed URL or
	 * an I/O error, and also when the stream is not a decodable image.
	 */
	private Bitmap loadBitmapFromNet(String pictureUri) {
		Bitmap bitmap = null;
		try {

			URL url = new URL(pictureUri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		context = this;

		String str = intent.getStringExtra("extra");

		try {
			// LOAD data
			JSONObject jsonObject = new JSONObject(str);
			int displayType = jsonObject.getInt("displayType");
			String iconUrl = jsonObject.getString("iconUrl");
			String title = jsonObject.getString("title");
			String desc = jsonObject.getString("desc");
			String picUrl = null;
			if (jsonObject.has("pictureUrl")) {
				picUrl = jsonObject.getString("pictureUrl");
			}

			Notification notification = null;
			if (DISPLAY_TYPE_IMAGE_SUMMARY == displayType) {
				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				notification = new NotificationCompat.Builder(context)
						.setLargeIcon(iconBitmap).setTicker(title)
						.setContentTitle(title).setContentText(desc)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL).build();

			} else if (DISPLAY_TYPE_IMAGE_DETAIL == displayType) {
				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				Bitmap picBitmap = loadBitmapFromNet(picUrl);
				NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
				style.setBigContentTitle(title).setSummaryText(desc)
						.bigPicture(picBitmap);

				notification = new NotificationCompat.Builder(context)
						.setLargeIcon(iconBitmap).setTicker(title)
						.setContentTitle(title).setContentText(desc)
						.setStyle(style).setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL).build();

			}
			// Any displayType other than 1 or 2 leaves notification null, so nothing is posted.
			if (notification == null) {
				return;
			}
			notification.icon = R.drawable.ic_launcher;

			int pushType = jsonObject.getInt("pushType");
			if (PUSH_TYPE_NEW_VERSION == pushType) {
				int versionCode = jsonObject.getInt("versionCode");
				try {
					int currentPkgCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					// Example: a payload versionCode of 12 with 12 installed returns without
					// notifying; only 13 or higher goes on.
					if (versionCode <= currentPkgCode) {
						return;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					return;
				}
				// The tap opens the googleplayUrl link with ACTION_VIEW.
				String url = jsonObject.getString("googleplayUrl");
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				notification.contentIntent = PendingIntent.getActivity(context, 0, it, 0);
			} else if (PUSH_TYPE_ACTIVE == pushType) {
				// target activity
				
				Intent it = new Intent();
				// The launcher action and category together with NEW_TASK make the tap start the
				// app's entry screen as its launcher icon would.
				it.setAction(Intent.ACTION_MAIN);
				it.setClass(context, SelectTemplateActivity.class);
				it.addCategory(Intent.CATEGORY_LAUNCHER);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notification.contentIntent = PendingIntent.getActivity(context, 0, it, 0);
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// pushType doubles as the notification id, so a new push of the same type replaces the
			// one still shown.
			notificationManager.notify(pushType, notification);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		stopSelf();

	}

}
