/*
 * Receives GCM callbacks and turns each pushed message into either a system notification or a
 * hand-off to InAppGcmService. onMessage reads the string "type" extra. For type 1, which offers
 * an app, it posts a notification if that package is not already on the device, then reports the
 * outcome through FcmServerUtilities. That notification's click goes through RCPushService. Any
 * other type is packed into a JSON string and forwarded only when FcmServerUtilities.OPERATION is
 * set. The static image helpers cache the notification's large icon as a file named after the
 * URL's last path segment, on external storage when it is mounted and in the app cache directory
 * otherwise.
 */
package com.nordetix.rcfcmlibrary.data;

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
import android.text.TextUtils;
import android.util.Log;

import com.nordetix.rcfcmlibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling 
 * GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService { 
	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	public final static int PUSH_TYPE_NEW_APP = 1;//if the push is new APP,type in push should be 1
	/**
	 * Request code of the click PendingIntent. Every new-app notification uses this code with
	 * FLAG_CANCEL_CURRENT, so posting a new one cancels the click intent of the previous one,
	 * which the shared notification id 0 replaces anyway.
	 */
	private final static int NOTIFICATION_REQUEST_CODE_LOG_SERVICE = 1000;
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }
 
    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);
		// The registration id is handed to FcmServerUtilities for the server side.
		FcmServerUtilities.registerUserID(context, regId);
    }  
 
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        FcmServerUtilities.unregister(context, registrationId);
    }
 
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message. Extras: " + intent.getExtras().toString());
		String typeString = intent.getStringExtra("type");
		if(typeString != null){
			// "type" must be a decimal integer string; Integer.parseInt throws
			// NumberFormatException otherwise and nothing in this method catches it. Messages
			// without "type" are ignored.
			int type = Integer.parseInt(typeString);
			String pushIdStr = intent.getStringExtra("pushId");
			if(type ==  PUSH_TYPE_NEW_APP){
				String iconUrl =intent.getStringExtra("Icon");
				String titleStr =intent.getStringExtra("title");
				String descStr = intent.getStringExtra("desc");
				String downloadUrl = intent.getStringExtra("url");
				String packageName = intent.getStringExtra("packageName");
				int pushResult;
				// A notification is posted only when the package manager does not know the
				// package; an empty or missing package name counts as not installed, so the offer
				// is still shown.
				if(!checkApkExist(context,packageName))
				{
                    pushResult = FcmServerUtilities.STATUS_RECIVIE_MSG_NEW_APP;
                    GCMIntentService.generateNotification(context, iconUrl, titleStr, descStr, downloadUrl,
                                                          packageName, pushIdStr, type);
				}
                else {
                    // the app is already installed
                    pushResult = FcmServerUtilities.STATUS_RECIVIE_MSG_INSTALLED;
                    // Cleared so the report for the installed case carries no package name.
                    packageName = null;
                }
				FcmServerUtilities.logPushResult(context,pushIdStr, pushResult, packageName, type);
			}else if(type != PUSH_TYPE_NEW_APP && FcmServerUtilities.OPERATION != null){
				String extra = "";
				Intent inappGcmIntent =  new Intent(this, InAppGcmService.class);
				try {
					// org.json's put with a null value stores no key, so missing extras are absent
					// from the JSON and InAppGcmService's getString calls on them then throw.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("banner", intent.getStringExtra("banner"));
					jsonObject.put("pushId",intent.getStringExtra("pushId"));
					jsonObject.put("url",intent.getStringExtra("url"));
					jsonObject.put("desc",intent.getStringExtra("desc"));
					jsonObject.put("Icon",intent.getStringExtra("Icon"));
					jsonObject.put("type",intent.getStringExtra("type"));
					jsonObject.put("title",intent.getStringExtra("title"));
					jsonObject.put("packageName",intent.getStringExtra("packageName"));
					jsonObject.put("content",intent.getStringExtra("content"));
					jsonObject.put("versionCode",intent.getStringExtra("versionCode"));
					extra = jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// extra stays empty when building the JSON failed, and then no service is started.
				if(!TextUtils.isEmpty(extra)){
					inappGcmIntent.putExtra("extra", extra);
					inappGcmIntent.putExtra("pushId", pushIdStr);
					startService(inappGcmIntent);
				}
			}
		}
    }
 
    @Override
    protected void onDeletedMessages(Context context, int total) {
    }
 
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }
 
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

	private static void generateNotification(Context context, String imgUrl, String title, String desc, String downloadURL,
											 String pushPackName, String pushId, int type)
	{
		try{
			// A null download URL throws here and the catch below drops the notification; the
			// image download also runs on this thread before anything is posted.
			downloadURL = downloadURL.trim();
			Bitmap bp = null;
			bp = loadImageFromUrl(context, imgUrl);

			Notification notification = new NotificationCompat.Builder(context)
					.setLargeIcon(bp)
					.setTicker(title)
					.setSmallIcon(R.mipmap.ic_stat_gcm)
					.setContentTitle(title)
					.setContentText(desc)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setDefaults(Notification.DEFAULT_SOUND).build();
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			Uri uri = Uri.parse(downloadURL);
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
			// The view intent is not fired directly: the click starts RCPushService, which logs
			// the click and then opens either the installed app or this URL.
			Intent serviceIntent = RCPushService
					.getNotificationClickLogServiceIntent(context, notificationIntent, pushPackName, pushId, type, FcmServerUtilities.STATUS_RECIVIE_MSG_NEW_APP);
			notification.contentIntent = PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE_LOG_SERVICE, serviceIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// Id 0 is shared with every other new-app notification and with RCPushService's local
			// reminder, so each replaces the one before.
			notificationManager.notify(0, notification);

		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * @param url the image url
	 * @return the last path segment of the url, or an empty string
	 */
	public static String getFileName(String url)
    {
        String result = "";
        if (url == null || url.length()==0)
        {
            return result;
        }
        // Takes everything after the last slash: "a/b/icon.png" gives "icon.png". A string with no
        // slash is returned whole, because lastIndexOf gives -1 and -1 plus 1 is 0. A trailing
        // slash gives "".
        return url.substring(url.lastIndexOf("/")+1);
    }

    /**
     * Returns a file path string, not a Uri, for the cached copy of the image named by the URL's
     * last segment.
     */
    public static String imageSaveUri(Context act, String url){
        String fileName = getFileName(url);
        String uri;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = null;
            sdDir = Environment.getExternalStorageDirectory();
            String sdUrl = sdDir.toString() + "/.nordetix/.gcm";
            // Make sure the directory exists.
            File dir = new File(sdUrl);
            if (!dir.exists()) {
                // If the directory cannot be created, the later FileOutputStream in
                // loadImageFromUrl throws an IOException, which its catch handles.
                dir.mkdirs();
            }

            uri = sdUrl + "/" + fileName;
        } else {
            // Without mounted external storage the image goes into the app's private cache
            // directory.
            uri = act.getCacheDir() + "/" + fileName;
        }

        return uri;
    }

    public static File getFile(Context context, String url) {
        // Any exception while building the path yields null instead of a File.
        File file = null;
        try {
            String filePath = imageSaveUri(context, url);
            file = new File(filePath);
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * Returns the bitmap for url, decoding a cached file when one exists and downloading it
     * otherwise. The result is null for a null url, a failed download or a size mismatch.
     */
    public static Bitmap loadImageFromUrl(Context context, String url) {
        Bitmap bitmap = null;
        if (url == null)
            return bitmap;
        String fileName = getFileName(url);

        // getFile receives the bare file name, and getFileName returns a name with no slash
        // unchanged, so the path matches the one for the full URL. Two URLs ending in the same
        // segment therefore share one cache file.
        File file = getFile(context, fileName);
        if (file.exists() || file.isDirectory()) {
            // if the file exits in sdcard
            bitmap = BitmapFactory.decodeFile(file.toString());
        } else {
            try {
                // The output file is created before the connection opens; on any later IOException
                // the catch deletes it, so a partial file is not mistaken for a cached image.
                FileOutputStream fos = new FileOutputStream(file);
                URL imageUrl = new URL(url);
                // download image to cache dir according to url
                HttpURLConnection con = (HttpURLConnection) imageUrl.openConnection();
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                // -1 when the server sends no Content-Length.
                int length = con.getContentLength();
                InputStream is = con.getInputStream();
                // Copies one byte per read and write call until the stream ends.
                int data = is.read();
                while (data != -1) {
                    fos.write(data);
                    data = is.read();
                }
                fos.close();
                is.close();
                // compare the downloaded file size with the size reported by the server, if it reported one
                if (length == -1 || length == file.length()) {
                    // Example: a reported length of 2048 with 2048 bytes written decodes the file.
                    // 2000 bytes written deletes it and returns null, so the next call downloads
                    // again.
                    bitmap = BitmapFactory.decodeFile(file.toString());
                } else {
                    file.delete();
                }
            } catch (IOException e) {
                file.delete();
            }
        }
        return bitmap;
    }

	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed with their data
			// kept, and those count as installed.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
