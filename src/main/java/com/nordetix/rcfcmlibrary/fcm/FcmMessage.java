/*
 * Turns a push payload in JSON into a system notification for push types 2, 3 and 5, and builds
 * nothing for type 1, which FcmMessageService handles itself. handleMessage reads the shared
 * FcmServerUtilities.OPERATION hook, which supplies the small icon, the tap targets and the
 * custom-payload handler, and it does nothing while that hook is null. Icons are fetched by
 * loadBitmapFromNet and shrunk by getScaleBitmap before the notification is built. Taps go through
 * buildNotificationClickService, so RCPushService logs the click before the real target opens.
 * Network loads run on the calling thread; FcmMessageService calls in from its IntentService
 * worker thread.
 */
package com.nordetix.rcfcmlibrary.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.nordetix.rcfcmlibrary.R;
import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;
import com.nordetix.rcfcmlibrary.data.RCGcmInappOperation;
import com.nordetix.rcfcmlibrary.data.RCPushService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to provide GCM message handling functionality
 */
public class FcmMessage {
	/**
	 * Key of the push id in the payload; FcmMessageService reads the id with this constant too.
	 */
	public static final String PARAM_KEY_PUSH_ID = "pushId";
	public static final int PUSH_TYPE_NEW_APP = 1;

	/**
	 * Type codes from the payload's "type" field: 2 and 5 get a plain notification, 3 gets a
	 * big-picture one, and 4 goes to the operation hook with no notification.
	 */
	private static final int PUSH_TYPE_SMALL_SUMMARY = 2;
	private static final int PUSH_TYPE_BIG_SUMMARY = 3;
	private static final int PUSH_TYPE_CUSTOM = 4;
	private static final int PUSH_TYPE_UPDATE_VERSION = 5;
	/**
	 * Base of the PendingIntent request codes; buildNotificationClickService adds the push type,
	 * so type 3 uses 1003.
	 */
	private static final int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;

	// 根据地址加载图片 return Bitmap
	public static Bitmap loadBitmapFromNet(String url) {
		// Stays null when the URL is malformed or the connection or read fails; decodeStream also
		// yields null when the bytes are not an image.
		Bitmap bitmap = null;
		try {
			URL bitmapUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) bitmapUrl
					.openConnection();
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());

			conn.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	// 根据屏幕宽度缩放图片
	public static Bitmap getScaleBitmap(Context context, Bitmap bitmap) {
		// Picks the icon edge from the window width: 720 px gives 96 and 479 px gives 48.
		// getMaxWidthBitmap only shrinks, and a null bitmap stays null.
		int windowWidth = DensityUtil.getWindowWidth(context);
		if (windowWidth >= 1080) {
			bitmap = ScaleBitmap.getMaxWidthBitmap(bitmap, 144);
		} else if (windowWidth >= 720) {
			bitmap = ScaleBitmap.getMaxWidthBitmap(bitmap, 96);
		} else if (windowWidth >= 480) {
			bitmap = ScaleBitmap.getMaxWidthBitmap(bitmap, 72);
		} else {
			bitmap = ScaleBitmap.getMaxWidthBitmap(bitmap, 48);
		}
		return bitmap;
	}
	/**
	 * handle notice message
	 * @param context
	 * @param message
	 */
	public static void handleMessage(Context context, String message) {
		Notification notification = null;
		RCGcmInappOperation op = FcmServerUtilities.OPERATION;
		if (op != null) {
			try {
				// A missing pushId, type, title or desc makes getString or getInt throw, and the
				// JSONException catch below swallows it, so no notification is shown; Icon and
				// content fall back to empty strings.
				JSONObject jsonObject = new JSONObject(message);

				String pushId = jsonObject.getString(PARAM_KEY_PUSH_ID);
				int type = jsonObject.getInt("type");

				String iconUrl = jsonObject.optString("Icon");
				String title = jsonObject.getString("title");
				String desc = jsonObject.getString("desc");
				String content = jsonObject.optString("content");

				String bannerUrl = null;
				if (jsonObject.has("banner")) {
					bannerUrl = jsonObject.getString("banner");
				}

				// Without an icon URL the library's own mipmap is used, so the large icon is set
				// even when the payload has none.
				if (PUSH_TYPE_SMALL_SUMMARY == type || PUSH_TYPE_UPDATE_VERSION == type) {
					Bitmap bit;
					if (!TextUtils.isEmpty(iconUrl)) {
						Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
						bit = getScaleBitmap(context, iconBitmap);
					} else {
						bit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_stat_gcm);
					}
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setLargeIcon(bit)
							.setTicker(title).setContentTitle(title)
							.setContentText(desc).setAutoCancel(true)
							.setSmallIcon(op.getIconDrawableId())
							.setDefaults(Notification.DEFAULT_ALL);
					notification = builder.build();
				} else if (PUSH_TYPE_BIG_SUMMARY == type) {

					// The icon and the banner are loaded here whatever their URLs are; a failed
					// load leaves the bitmap null.
					Bitmap bit = loadBitmapFromNet(iconUrl);

					bit = getScaleBitmap(context, bit);

					Bitmap bitPic = loadBitmapFromNet(bannerUrl);

					NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
					bigStyle.setBigContentTitle(title).setSummaryText(desc)
							.bigPicture(bitPic);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setLargeIcon(bit).setTicker(title)
							.setContentTitle(title).setContentText(desc)
							.setStyle(bigStyle).setAutoCancel(true)
							.setSmallIcon(op.getIconDrawableId())
							.setDefaults(Notification.DEFAULT_ALL);
					notification = builder.build();

				} else if (PUSH_TYPE_CUSTOM == type) {
					// Custom pushes pass the raw content string to the hook and build nothing, so
					// the posting block below is skipped.
					op.getCustomJson(content);
				}

				if (notification != null) {
					// Hide the notification after it's selected
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					// Update pushes are shown only when the payload's versionCode is above the
					// installed one. With installed version 7, "8" posts, while "7", "" or a
					// missing field (read as 0) returns without posting or logging.
					if (PUSH_TYPE_UPDATE_VERSION == type) {
						String versionCodeString = jsonObject.optString("versionCode");
						int versionCode = 0;
						if (!TextUtils.isEmpty(versionCodeString)) {
							versionCode = Integer.parseInt(versionCodeString);
						}

						try {
							PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							if (versionCode > packageInfo.versionCode) {
								String downloadURL = jsonObject.getString("url");
								Uri uri = Uri.parse(downloadURL);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								notification.contentIntent = buildNotificationClickService(context.getApplicationContext(), intent, pushId, type);
							} else {
								return;
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							return;
						}

					} else if (PUSH_TYPE_BIG_SUMMARY == type) {
						// A jump intent from the hook is wrapped so the click is logged first;
						// otherwise the hook's ready-made PendingIntent is used and no click is
						// logged here.
						Intent intent = op.getJumpIntentActivity(context);
						if (intent != null) {
							notification.contentIntent = buildNotificationClickService(context.getApplicationContext(), intent, pushId, type);
						} else {
							notification.contentIntent = op.getIntentActive(context.getApplicationContext());
						}
					} else if (PUSH_TYPE_SMALL_SUMMARY == type) {
						Intent intent = op.getJumpIntentSmallMatrial(context);
						if (intent != null) {
							notification.contentIntent = buildNotificationClickService(context.getApplicationContext(), intent, pushId, type);
						} else {
							notification.contentIntent = op.getIntentSmallMaterial(context.getApplicationContext());
						}

					} else {
						return;
					}

					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// The push type is the notification id, so a new push of the same type
					// replaces the one still showing.
					nm.notify(type, notification);

					// The result is reported only after notify, so skipped update pushes and parse
					// failures are never logged.
					FcmServerUtilities.logPushResult(context, pushId, type, null, PUSH_TYPE_NEW_APP);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so extras
	 * such as the push id come from the latest push of this type.
	 */
	private static PendingIntent buildNotificationClickService(Context context, Intent jumpIntent, String pushId, int pushType) {
		Intent intent = RCPushService.getNotificationClickLogServiceIntent(context, jumpIntent, null, pushId, PUSH_TYPE_NEW_APP, pushType);
		return PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE_LOG_SERVICE + pushType, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
