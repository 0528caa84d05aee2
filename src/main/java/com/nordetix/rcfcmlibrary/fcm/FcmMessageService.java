/*
 * Handles, on an IntentService worker thread, each push message that RcFirebaseMessagingService
 * passes in under the push_message extra. New-app pushes (type 1) are handled here:
 * generateNotification builds a notification whose tap opens the download URL through
 * RCPushService's click-logging service. checkApkExist then decides whether the status reported to
 * FcmServerUtilities says installed or new. Every other type goes to FcmMessage.handleMessage. The
 * static helpers map an image URL to a cache file on external storage or in the app cache,
 * download it once, and reuse the file after that.
 */
package com.nordetix.rcfcmlibrary.fcm;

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
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;
import com.nordetix.rcfcmlibrary.data.RCGcmInappOperation;
import com.nordetix.rcfcmlibrary.data.RCPushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessageService extends IntentService {

	private static final String TAG = "GCMIntentService";

	public static final String PARAM_KEY_PUSH_MESSAGE = "push_message";
	public static final int PUSH_TYPE_NEW_APP = 1;
	private static final int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;

	/**
	 * Keeps the text after the last slash, or the whole string when there is none: "a/b/c.png"
	 * gives "c.png", "c.png" stays "c.png", and null or "" gives "".
	 */
	public static String getFileName(String pathandname) {

		if (pathandname != null && pathandname.length() != 0) {
			return pathandname.substring(pathandname.lastIndexOf("/") + 1);
		} else {
			return "";
		}

	}

	public static String imageSaveUri(Context context, String pathandname) {
		String filename = getFileName(pathandname);
		String state = Environment.getExternalStorageState();
		String file_url;
		// With external storage mounted, files go to a hidden folder on it, created on first use;
		// otherwise they go to the app's cache directory, so one name can resolve to different
		// places as storage comes and goes.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String path = sdCardDir.toString() + "/.nordetix/.gcm";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file_url = path + "/" + filename;
		} else {
			String sysPath = context.getCacheDir().toString();

			file_url = sysPath + "/" + filename;
		}

		return file_url;
	}

	public static File getFile(Context context, String url) {
		String f_url = null;
		File file = null;
		try {
			// imageSaveUri cuts the argument down to its last path segment, so a full URL and a
			// bare file name map to the same file.
			f_url = imageSaveUri(context, url);
			file = new File(f_url);
		} catch (Exception e) {
		}
		return file;
	}

	public static Bitmap loadImageFromUrl(Context context, String url) {

		if (url == null) {
			return null;
		}
		String filename = getFileName(url);
		// Files are keyed by name only, so two URLs ending in the same file name share one cache
		// entry.
		File file = getFile(context, filename);

		Bitmap bp = null;
		// A missing file is downloaded; an existing one is decoded as it is, with no check against
		// the server.
		if (!file.exists() && !file.isDirectory()) {

			try {

				// The file is created before connecting, so the failure paths below delete it
				// rather than leave an empty or partial cache entry.
				FileOutputStream fos = new FileOutputStream(file);
				URL mURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) mURL
						.openConnection();

				int timeOut = 5000;

				conn.setConnectTimeout(timeOut);
				conn.setReadTimeout(timeOut);
				// Content length is -1 when the server sends none. The file is kept and decoded in
				// that case or when its size matches, and deleted otherwise.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				int data = is.read();
				while (data != -1) {
					fos.write(data);
					data = is.read();
				}
				fos.close();
				is.close();

				if (length == -1 || length == file.length()) {

					bp = BitmapFactory.decodeFile(file.toString());
				} else {

					file.delete();
				}
				return bp;
			} catch (IOException e) {
				file.delete();
				return null;
			}

		} else {

			bp = BitmapFactory.decodeFile(file.toString());
			return bp;
		}
	}

	public FcmMessageService() {
		// The name given to IntentService is used as the name of its worker thread.
		super("YOUR_FCM_SENDER_ID");
	}

	/**
	 * Handles a message.
	 */
	@Override
	public final void onHandleIntent(Intent paramIntent) {

		Context context = getApplicationContext();
		String message = paramIntent.getStringExtra(PARAM_KEY_PUSH_MESSAGE);

		Log.e(TAG, "Received message: " + message);
		try {
			JSONObject jsonObject = new JSONObject(message);

			int type = jsonObject.getInt("type");
			String pushId = jsonObject.getString(FcmMessage.PARAM_KEY_PUSH_ID);

			String pushIcon = jsonObject.optString("Icon");

			String pushTitle = jsonObject.getString("title");
			String pushDesc = jsonObject.getString("desc");

			String pushURL = jsonObject.optString("url");
			String pushPackName = jsonObject.optString("packageName");

			// Type 1 is handled here even with no operation hook set, though generateNotification
			// then posts nothing; the install check still decides the reported status.
			if (type == PUSH_TYPE_NEW_APP) {
				generateNotification(context, pushIcon, pushTitle, pushDesc,
						pushURL, pushPackName, pushId, type);

				int status = FcmServerUtilities.STATUS_RECIVIE_MSG_INSTALLED;
				// The package name is reported only when the app is not installed, together with
				// the new-app status.
				String packageName = null;
				// 应用是否安装
				if (!checkApkExist(context, pushPackName)) {
					status = FcmServerUtilities.STATUS_RECIVIE_MSG_NEW_APP;
					packageName = pushPackName;
				}
				FcmServerUtilities.logPushResult(context, pushId, status, packageName, type);
			} else if (FcmServerUtilities.OPERATION != null) {
				FcmMessage.handleMessage(context, message);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	private static void generateNotification(Context context, String icon,
			String title, String message, String downloadUrl, String packageName, String id, int type) {
		try {
			Notification notification = null;
			RCGcmInappOperation op = FcmServerUtilities.OPERATION;

			if (op == null) {
				return;
			}
			// optString gives "" for a missing url, so trim works on a non-null string.
			downloadUrl = downloadUrl.trim();
			Bitmap bp = FcmMessage.loadBitmapFromNet(icon);

			bp = FcmMessage.getScaleBitmap(context, bp);

			notification = new NotificationCompat.Builder(context)
					.setLargeIcon(bp).setTicker(title).setContentTitle(title)
					.setContentText(message).setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(op.getIconDrawableId())
					.setDefaults(Notification.DEFAULT_SOUND).build();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Uri uri = Uri.parse(downloadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			Intent logIntent = RCPushService.getNotificationClickLogServiceIntent(context, intent, packageName, id, type, FcmServerUtilities.STATUS_RECIVIE_MSG_NEW_APP);
			// Request code 1000 differs from the 1000 + type codes that FcmMessage uses for types
			// 2, 3 and 5, so the two kinds of click intent do not cancel each other.
			PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE_LOG_SERVICE, logIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.contentIntent = pendingIntent;

			// With id 0, a later new-app push replaces this notification, and it does not clash
			// with the type-based ids FcmMessage posts under.
			nm.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 启动APP
	public void startAPP(String appPackageName) {
		try {
			// Any exception from the lookup or the launch is printed and ignored.
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					appPackageName);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断应用是否安装
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// The flag also matches packages uninstalled with their data kept. A missing package
			// throws NameNotFoundException and counts as not installed, as does a null or empty
			// name.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
}
