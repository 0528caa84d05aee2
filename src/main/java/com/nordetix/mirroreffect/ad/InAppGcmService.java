/*
 * Turns a JSON payload, passed as the "extra" string, into a system notification on the
 * IntentService worker thread. onHandleIntent parses the display fields and downloads the icon
 * with loadBitmapFromNet, plus a big picture for the detail type. It builds the notification, then
 * picks a tap action from pushType and posts it with pushType as the notification id. An unknown
 * display type or a version push that is not newer ends without posting. JSON errors are printed
 * and swallowed.
 */
package com.nordetix.mirroreffect.ad;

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

import com.nordetix.mirroreffect.R;
import com.lanteza.photocollage.SelectTemplateActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppGcmService extends IntentService{
	/**
	 * Set to this service at the start of each onHandleIntent and null before the first one.
	 */
	private Context context = null;

	public InAppGcmService() {
		this("InAppGcmService");
	}

	public InAppGcmService(String name) {
		super(name);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Decodes the whole response body as a bitmap. Returns null when the URL is malformed, the
	 * read fails or the data cannot be decoded, and callers hand that null straight to the
	 * notification builder.
	 */
	private Bitmap loadBitmapFromNet(String url){
		Bitmap bm = null;
		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
			bm = BitmapFactory.decodeStream(httpUrlConnection.getInputStream());
			httpUrlConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}
	
	
	/**
	 * displayType values. Any other value builds no notification, so nothing is posted.
	 */
	private static final int DISPLAY_TYPE_IMAGE_SUMMARY = 1;
	private static final int DISPLAY_TYPE_IMAGE_DETAIL = 2;
	/**
	 * pushType values, also used as the notification id, so a later push of the same type replaces
	 * the one on screen. Type 2 and any unlisted value are posted with no content intent.
	 */
	private static final int PUSH_TYPE_NEW_VERSION = 1;
	private static final int PUSH_TYPE_NEW_MATERIAL = 2;
	private static final int PUSH_TYPE_ACTIVE = 3;
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// will be executed in a worker thread	
		context = InAppGcmService.this;
		try {
			// displayType, iconUrl, title, desc and pushType are required. A missing one throws
			// JSONException, caught at the bottom, and nothing is posted.
			JSONObject jsonObject = new JSONObject(intent.getStringExtra("extra"));
			
			int displayType = jsonObject.getInt("displayType");
			String iconUrl = jsonObject.getString("iconUrl");
			String title = jsonObject.getString("title");
			String desc = jsonObject.getString("desc");
			// Optional. Only the detail display type reads it.
			String pictureUrl = null;
			if(jsonObject.has("pictureUrl")){
				pictureUrl = jsonObject.getString("pictureUrl");
			}
			
			Notification notification = null;
			// Summary type: a standard notification with the downloaded large icon. DEFAULT_ALL
			// turns on the default sound, vibration and lights.
			if(DISPLAY_TYPE_IMAGE_SUMMARY == displayType ){//Only IMAGE(S)
				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				 notification  = new NotificationCompat.Builder(context)
				 	.setLargeIcon(iconBitmap)
			        .setTicker(title)
			        .setContentTitle(title)
			        .setContentText(desc)
			        .setAutoCancel(true)
			        .setDefaults(Notification.DEFAULT_ALL)
			        .build();
			}else if( DISPLAY_TYPE_IMAGE_DETAIL == displayType){//IMAGE(S) Full
				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				Bitmap detailBitmap = loadBitmapFromNet(pictureUrl);
				
				// The expanded view shows the big picture, with title as its heading and desc as
				// its summary.
				NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
				style.setBigContentTitle(title).setSummaryText(desc).bigPicture(detailBitmap);
				
				 notification  = new NotificationCompat.Builder(context)
				 	.setLargeIcon(iconBitmap)
			        .setTicker(title)
			        .setContentTitle(title)
			        .setContentText(desc)
			        .setStyle(style)
			        .setAutoCancel(true)
			        .setDefaults(Notification.DEFAULT_ALL)
			        .build();
			}
			if (notification == null) {
				return;
			}
			// The small icon is set on the built object's field rather than through the builder.
			notification.icon = R.drawable.mg_ic_launcher;
			
			// Read only after the images are downloaded, so a missing pushType still costs the
			// downloads before the JSONException.
			int pushType = jsonObject.getInt("pushType");
			if(PUSH_TYPE_NEW_VERSION == pushType){
				int version = jsonObject.getInt("versionCode");
				try {
					int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// Example: payload versionCode 12 with 12 installed gives 12 <= 12, so the
					// method returns without posting. Only a strictly higher code posts, and a tap
					// opens googleplayUrl through ACTION_VIEW.
					if (version<=currentVersion) {
						return;
					}else{
						String downloadUrl = jsonObject.getString("googleplayUrl");
						Uri uri = Uri.parse(downloadUrl);
						Intent it= new Intent(Intent.ACTION_VIEW, uri);
						notification.contentIntent = PendingIntent.getActivity(context, 0, it, 0);
					}
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					return;
				}
			
			}else if(PUSH_TYPE_ACTIVE == pushType){
				// The tap launches SelectTemplateActivity as a launcher entry.
				// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from outside any
				// activity.
				Intent notificationIntent = new Intent();
				notificationIntent.setAction(Intent.ACTION_MAIN);   
				notificationIntent.setClass(context,SelectTemplateActivity.class);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    

				notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			}
			
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(pushType, notification);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached after posting or after a JSON failure. The early returns above leave stopping to
		// IntentService once its queue is empty.
		stopSelf();
	}
}
