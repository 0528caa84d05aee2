/*
 * A static helper that links this device's Firebase instance token to a push server and reports
 * push events back to it. register stores the RCGcmInappOperation in OPERATION and reads the
 * token. If GCMRegistrar says the device is not yet registered, it starts an AsyncTask that POSTs
 * device details from MetaHelper as JSON. A reply with status 10000 marks the device registered,
 * so later launches skip the call. logPushResult posts a receipt record on another AsyncTask,
 * while logNotificationClicked posts a click record on the caller's thread. onDestroy cancels the
 * two static task references.
 */
package com.nordetix.rcfcmlibrary.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class FcmServerUtilities {
    public static final String SENDER_ID = "YOUR_SENDER_ID";
	private static final String TAG = "GCM_SERVER";
	/**
	 * Holds the running registration task so that onDestroy can cancel it; onPostExecute resets it
	 * to null.
	 */
	private static AsyncTask<Void, Void, Void> mRegisterTask;
	private static AsyncTask<Void, Void, Void> mreceivePushStatusTask;
	/**
	 * These are the values for pushPackageStatus; only STATUS_RECIVIE_MSG_NEW_APP causes the
	 * caller's package name to be reported.
	 */
	public static final int STATUS_RECIVIE_MSG_INSTALLED = 1001;
	public static final int STATUS_RECIVIE_MSG_NEW_APP = 1002;
	private static String serverUrl = "https://push.pushservice.example/AndroidPushWeb/push/createUser.do";
	private static String serverLogUrl = "https://push.pushservice.example/AndroidPushWeb/push/receivePushStatus.do";
	private static String serverClickLogUrl = "https://push.pushservice.example/AndroidPushWeb/push/clickPushStatus.do";
	/**
	 * This key is looked up in the registration reply.
	 */
	private static final String status = "status";
	public static final String STATUS_CREATE_USERINFO = "1";
	/**
	 * Holds the last operation passed to register or setRCGcmOperation.
	 */
	public static RCGcmInappOperation OPERATION=null;
    
    
    /**
     * OPERATION is stored before the token check, so it is kept even when no token exists yet. A
     * null or empty token sends nothing.
     */
    public static void register(final Context ctx,RCGcmInappOperation rcGcmOperation) {
    	GCMRegistrar.checkDevice(ctx);
    	OPERATION=rcGcmOperation;

		// The Token is created, this is your Instance Token
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();

		Log.e("register", "Refreshed token: " + refreshedToken);
		// send it to your server
		if (!TextUtils.isEmpty(refreshedToken)) {
			// Check if already registered on the server
			if (GCMRegistrar.isRegisteredOnServer(ctx)) {
				// Skips registration.
				Log.e("register", "isRegisteredOnServer:true");
			} else {
				// Try to register again, but not in the UI thread.
				// It's also necessary to cancel the thread onDestroy(),
				// hence the use of AsyncTask instead of a raw thread.
				registerUserID(ctx,refreshedToken);
				// This is logged right after the task starts; the server's answer arrives later,
				// on the worker thread.
				Log.e("register", "isRegisteredOnServer:false");
			}
		}
    }

    /**
     * cancel(true) interrupts a running worker. A cancelled task never reaches onPostExecute, so
     * its field keeps the cancelled task until a new one replaces it.
     */
    public static void onDestroy(Context ctx) {
        if (mRegisterTask != null) {
        	mRegisterTask.cancel(true);
        }
        if (mreceivePushStatusTask != null) {
        	mreceivePushStatusTask.cancel(true);
        }
        GCMRegistrar.onDestroy(ctx);
    }
    
    /**
     * Each call overwrites mRegisterTask, so onDestroy can reach only the newest task.
     */
    public static void registerUserID(final Context context, final String regId){
    	mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				registerToService(context, regId);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				mRegisterTask = null;
			}
			
		};
		// AsyncTask.execute must be called on the main thread; the three nulls fill the Void
		// varargs.
		mRegisterTask.execute(null, null, null);
    }
    
    /**
     * Follows the same pattern as registerUserID, but sends a receipt record through
     * mreceivePushStatusTask.
     */
    public static void logPushResult(final Context context, final String pushId,final int pushPackageStatus,final String appPackageName, final int result){
    	mreceivePushStatusTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				logPushResultService(context, pushId, pushPackageStatus, appPackageName, result);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				mreceivePushStatusTask = null;
			}
    	};
    	mreceivePushStatusTask.execute(null, null, null);
    }

	/**
	 *
	 * @param pushId push Id of the notification
	 * @param pushPackageStatus status of the push; with STATUS_RECIVIE_MSG_NEW_APP the given package name is reported
	 * @param appPkgName package name reported when the status is STATUS_RECIVIE_MSG_NEW_APP
	 * @param result result type of the push
	 */
    private static void logPushResultService(Context context,String pushId,int pushPackageStatus,String appPkgName,int result){
    	Log.e(TAG, "push received "+appPkgName);
		JSONObject jsonObject = new JSONObject();
        try {
        	// Integer.parseInt throws on a non-numeric pushId. The catch then skips the remaining
        	// fields, and the partial object is still posted.
        	jsonObject.put("pushId", Integer.parseInt(pushId));
			jsonObject.put("appId", MetaHelper.getRCAppId(context));
			jsonObject.put("country",MetaHelper.getCountry());
			jsonObject.put("deviceId", MetaHelper.getImsi(context));
			jsonObject.put("clientMac", MetaHelper.getUniqueId(context));
			jsonObject.put("language", MetaHelper.getLanguage(context));
			jsonObject.put("timeZoneId",MetaHelper.getTimeZoneId(context));
			// For example, status 1002 with "com.x" sends "com.x", while status 1001 or an empty
			// name sends this app's name from MetaHelper.
			if (TextUtils.isEmpty(appPkgName) || pushPackageStatus!=STATUS_RECIVIE_MSG_NEW_APP) {
				jsonObject.put("packageName", MetaHelper.getAppName(context));
			}else {
				jsonObject.put("packageName", appPkgName);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
        Log.e(TAG, jsonObject.toString());
		URL url = null;
		HttpURLConnection httpsConn = null;
		InputStream is = null;
		OutputStream os = null;
		InputStreamReader isr = null;
		try {
			url = new URL(serverLogUrl);
			httpsConn = (HttpURLConnection) url.openConnection();
			// Timeouts here are 5 seconds; registration uses 10.
			httpsConn.setConnectTimeout(5 * 1000);
			httpsConn.setReadTimeout(5 * 1000);
			httpsConn.setDoOutput(true);
			httpsConn.setRequestMethod("POST");
			httpsConn.addRequestProperty("Content-Type",
					"text/html;charset=UTF-8");
			StringBuilder data = new StringBuilder();
			data.append(jsonObject.toString());
			byte[] b = data.toString().getBytes("UTF-8");
			os = httpsConn.getOutputStream();
			os.write(b);

			is = httpsConn.getInputStream();
			 isr = new InputStreamReader(is, "UTF-8");
			char[] chars = new char[1024];
			int len = 0;
			StringBuilder builder = new StringBuilder();
			// The reply is read in 1024-char chunks until read returns -1, then discarded.
			while ((len = isr.read(chars, 0, chars.length)) != -1) {
				String s = new String(chars, 0, len);
				builder.append(s);
			}
			isr.close();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// os or is is still null if the connection failed early; the NullPointerException from
			// close is swallowed here.
			try {
				os.close();
			} catch (Exception e) {
			}
			try {
				is.close();
			} catch (Exception e) {
			}
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
		}
    }
    
    /**
     * Runs on the AsyncTask worker thread, so blocking network I/O is allowed here.
     */
    private static void registerToService(Context context,String regId){
    	JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put("userKey", regId);
			jsonObject.put("appId", MetaHelper.getRCAppId(context));
			jsonObject.put("packageName", MetaHelper.getAppName(context));
			jsonObject.put("deviceId", MetaHelper.getImsi(context));
			jsonObject.put("clientMac", MetaHelper.getUniqueId(context));
			jsonObject.put("language", MetaHelper.getLanguage(context));
			jsonObject.put("timeZoneId",MetaHelper.getTimeZoneId(context));
			jsonObject.put("country",MetaHelper.getCountry());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        Log.e(TAG, jsonObject.toString());

		URL url = null;
		HttpURLConnection httpsConn = null;
		InputStream is = null;
		OutputStream os = null;
		InputStreamReader isr = null;
		String result = null;
		try {
			url = new URL(serverUrl);
			httpsConn = (HttpURLConnection) url.openConnection();
			httpsConn.setConnectTimeout(10 * 1000);
			httpsConn.setReadTimeout(10 * 1000);
			httpsConn.setDoOutput(true);
			httpsConn.setRequestMethod("POST");
			httpsConn.addRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
			StringBuilder data = new StringBuilder();
			data.append(jsonObject.toString());
			byte[] b = data.toString().getBytes("UTF-8");
			os = httpsConn.getOutputStream();
			os.write(b);

			// getResponseCode sends the request and blocks until the status line arrives.
			int retCode = httpsConn.getResponseCode();
			Log.e(TAG, "retCode==" + retCode);
			is = httpsConn.getInputStream();
			isr = new InputStreamReader(is, "UTF-8");
			char[] chars = new char[1024];
			int len = 0;
			StringBuilder builder = new StringBuilder();
			while ((len = isr.read(chars, 0, chars.length)) != -1) {
				String s = new String(chars, 0, len);
				builder.append(s);
			}
			isr.close();

			// result stays null if any step before this throws.
			result = builder.toString();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				os.close();
			} catch (Exception e) {
			}
			try {
				is.close();
			} catch (Exception e) {
			}
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
		}
		Log.e(TAG, ">>>>" + result);
		JSONObject resultJSON;
		try {
			// A null or non-JSON result throws, and the empty catch below leaves the registered
			// flag unchanged, so the next register call tries again.
			resultJSON = new JSONObject(result);
			// 10000--register success
			if (resultJSON.has(status)) {
				int resultCode = resultJSON.getInt("status");
				// Only 10000 counts as success: {"status":10000} sets the flag, while
				// {"status":500} leaves it as it was.
				if (resultCode == 10000) {
					Log.e(TAG, ">>>>" + resultCode);
					GCMRegistrar.setRegisteredOnServer(context, true);
				}

			}
		} catch (Exception e) {
		}
    }
    

    static void unregister(final Context context, final String regId) {
    }

	public static void setRCGcmOperation(RCGcmInappOperation operation)
	{
		OPERATION=operation;
	}

	/**
	 * Unlike the other two reports, this runs the network call on the caller's thread, and Android
	 * throws NetworkOnMainThreadException if that is the main thread.
	 */
	public static void logNotificationClicked(Context context,String pushPackageName,String pushId,int type,int status){
		Log.e(TAG, "click notification "+pushPackageName);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pushId", Integer.parseInt(pushId));
			jsonObject.put("appId", MetaHelper.getRCAppId(context));
			jsonObject.put("country",MetaHelper.getCountry());
			jsonObject.put("deviceId", MetaHelper.getImsi(context));
			jsonObject.put("clientMac", MetaHelper.getUniqueId(context));
			jsonObject.put("language", MetaHelper.getLanguage(context));
			jsonObject.put("timeZoneId",MetaHelper.getTimeZoneId(context));
			// Unlike receipt logging, any non-empty package name is sent whatever the status.
			if (TextUtils.isEmpty(pushPackageName)) {
				jsonObject.put("packageName", MetaHelper.getAppName(context));
			}else {
				jsonObject.put("packageName", pushPackageName);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		Log.e(TAG, jsonObject.toString());
		URL url = null;
		HttpURLConnection httpsConn = null;
		InputStream is = null;
		OutputStream os = null;
		InputStreamReader isr = null;
		try {
			url = new URL(serverClickLogUrl);
			httpsConn = (HttpURLConnection) url.openConnection();
			// Timeouts are 5 seconds, the same as for the receipt report.
			httpsConn.setConnectTimeout(5 * 1000);
			httpsConn.setReadTimeout(5 * 1000);
			httpsConn.setDoOutput(true);
			httpsConn.addRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
			httpsConn.setRequestMethod("POST");
			StringBuilder data = new StringBuilder();
			data.append(jsonObject.toString());
			byte[] b = data.toString().getBytes("UTF-8");
			os = httpsConn.getOutputStream();
			os.write(b);

			is = httpsConn.getInputStream();
			isr = new InputStreamReader(is, "UTF-8");
			char[] chars = new char[1024];
			int len = 0;
			StringBuilder builder = new StringBuilder();
			while ((len = isr.read(chars, 0, chars.length)) != -1) {
				String s = new String(chars, 0, len);
				builder.append(s);
			}
			isr.close();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Mirrors the cleanup above: null streams from an early failure are skipped by the
			// swallowed exception.
			try {
				os.close();
			} catch (Exception e) {
			}
			try {
				is.close();
			} catch (Exception e) {
			}
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
		}
	}


}
