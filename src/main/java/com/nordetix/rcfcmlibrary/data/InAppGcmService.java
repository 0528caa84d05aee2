/*
 * Builds and posts notifications for non-app pushes that GCMIntentService forwards as a JSON
 * string in the "extra" extra; the work runs on IntentService's background thread. The JSON "type"
 * picks the layout: 2 and 5 get a plain notification, 3 a big-picture one, and 4 passes its
 * "content" to the host's RCGcmInappOperation and posts nothing. Click targets come from that
 * operation and are wrapped through RCPushService so clicks get logged. Type 5 is dropped unless
 * its versionCode is above the installed app's. Each posted notification uses its type as id and
 * is reported through FcmServerUtilities.
 */
package com.nordetix.rcfcmlibrary.data;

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
import android.text.TextUtils;

import com.nordetix.rcfcmlibrary.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppGcmService extends IntentService {
	private final static int PUSH_TYPE_NEW_APP = 1;//if the push is new APP,type in push should be 1

	private final static int PUSH_TYPE_SMALL_SUMMARY = 2;
	private final static int PUSH_TYPE_BIG_SUMMARY = 3;
	private final static int PUSH_TYPE_CUSTOM = 4;

	private final static int PUSH_TYPE_UPDATE_VERSION = 5;
	
	/**
	 * Base request code; buildNotificationClickService adds the push type, so each type gets its
	 * own PendingIntent.
	 */
	private final static int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;  

	//intent extra  key
	public static final String PARAM_KEY_PUSH_ID = "pushId";
	/**
	 * Set at the start of onHandleIntent and read by buildNotificationClickService, so it is valid
	 * only during handling.
	 */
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
	 * No timeouts are set. Returns null for a null or malformed URL (MalformedURLException), a
	 * failed read, or data BitmapFactory cannot decode.
	 */
	private Bitmap loadBitmapFromNet(String url){
		Bitmap bitmap = null;
		try {
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			bitmap = BitmapFactory.decodeStream(httpURLConnection.getInputStream());
			httpURLConnection.disconnect();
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
		// Read again here; GCMIntentService starts this service only while it is non-null.
		RCGcmInappOperation op = FcmServerUtilities.OPERATION;
		String pushId = intent.getStringExtra(PARAM_KEY_PUSH_ID);
		try {
			JSONObject jsonObject = new JSONObject(intent.getStringExtra("extra"));
			// org.json's getInt also accepts the numeric string stored by GCMIntentService, so "3"
			// yields 3.
			int displayType = jsonObject.getInt("type");

			// getString throws JSONException when the key is absent, as it is when the original
			// extra was null; the catch at the end then drops the whole message.
			String iconUrl = jsonObject.getString("Icon");
			String titleStr = jsonObject.getString("title");
			String descStr = jsonObject.getString("desc");

			String pictureUrl = null;
			if(jsonObject.has("banner")){
				pictureUrl = jsonObject.getString("banner");
			}
			Notification notification = null;

			if(PUSH_TYPE_SMALL_SUMMARY == displayType || PUSH_TYPE_UPDATE_VERSION == displayType){
				Bitmap iconBitmap;
				// An empty icon URL falls back to the library's own push icon.
				if(!TextUtils.isEmpty(iconUrl)){
					iconBitmap = loadBitmapFromNet(iconUrl);
				}else{
					iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_stat_gcm);
				}
				notification = new  NotificationCompat.Builder(context)
						.setLargeIcon(iconBitmap)
						.setTicker(titleStr)
						.setContentTitle(titleStr)
						.setContentText(descStr)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL)
						.build();
			}else if(PUSH_TYPE_BIG_SUMMARY == displayType){

				Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
				// Without a "banner" key pictureUrl stays null, loadBitmapFromNet returns null and
				// the big picture has no image.
				Bitmap detailBitmap = loadBitmapFromNet(pictureUrl);
				NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
				pictureStyle.setBigContentTitle(titleStr)
						.setSummaryText(descStr)
						.bigPicture(detailBitmap);
				notification = new NotificationCompat.Builder(context)
						.setLargeIcon(iconBitmap)
						.setTicker(titleStr)
						.setContentTitle(titleStr)
						.setContentText(descStr)
						.setStyle(pictureStyle)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL)
						.build();
			}else if(PUSH_TYPE_CUSTOM == displayType){
				// the custom content travels inside the "extra" json
				op.getCustomJson(jsonObject.optString("content", null));
			}

			if(notification != null){
				// The builders above set no small icon, so the host's drawable id is applied here.
				notification.icon = op.getIconDrawableId();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				if(PUSH_TYPE_UPDATE_VERSION == displayType){
					// getString throws when "versionCode" is missing; an empty value becomes
					// version 0.
					String vsCode = jsonObject.getString("versionCode");
					int version = 0;
					if(!TextUtils.isEmpty(vsCode)){
						version = Integer.parseInt(vsCode);
					}

					try {
						int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
						// Example: with installed versionCode 12, a pushed "12" returns with
						// nothing posted or logged, while "13" goes on to the download link.
						if(version <= currentVersion){
							return;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						return;
					}

					String downloadUrl = jsonObject.getString("url");
					Uri uri = Uri.parse(downloadUrl);
					Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
					// A click on an update notification opens the "url" value through
					// RCPushService, which logs the click first.
					notification.contentIntent = buildNotificationClickService(notificationIntent, pushId, displayType);
				}else if(displayType == PUSH_TYPE_BIG_SUMMARY) {
					// A non-null intent from the host is wrapped for click logging. For null, the
					// host's own PendingIntent is used, and its clicks do not pass through
					// RCPushService.
					Intent targetIntent = op.getJumpIntentActivity(context);
					if(targetIntent != null){
						notification.contentIntent = buildNotificationClickService(targetIntent, pushId, displayType);
					}else{
						notification.contentIntent = op.getIntentActive(getBaseContext());
					}
				}else if(PUSH_TYPE_SMALL_SUMMARY == displayType){

					Intent targetIntent = op.getJumpIntentSmallMatrial(context);
					if(targetIntent != null){
						notification.contentIntent = buildNotificationClickService(targetIntent, pushId, displayType);
					}else{
						notification.contentIntent = op.getIntentSmallMaterial(getBaseContext());
					}
				}else{
					return;
				}

				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is the display type, so a new push of the same type replaces the one
				// shown.
				notificationManager.notify(displayType, notification);
				// Passes the display type in the result position and 1 as the push type.
				FcmServerUtilities.logPushResult(context,pushId, displayType, null, 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private PendingIntent buildNotificationClickService(Intent targetIntent,
	                                                    String pushId, int pushType) {
		// The push type is fixed at 1 and no package name is given, so RCPushService finds no
		// installed package to launch and starts targetIntent instead. The display type travels as
		// the in-app push type.
		Intent serviceIntent = RCPushService.getNotificationClickLogServiceIntent(context, targetIntent, null, pushId, 1, pushType);
		// FLAG_CANCEL_CURRENT cancels the earlier PendingIntent of the same type, matching the
		// replaced notification.
		return PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE_LOG_SERVICE + pushType, serviceIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
