/*
 * Delivers an AdProperty for one ad size to a Handler as a message whose what is
 * MSG_WHAT_AD_PROPERTY_LOADED. start sends the cached property when it exists and the last
 * successful fetch is under 12 hours old. Otherwise it joins, or starts, one static background
 * RequestPropertyTask, which posts the app id, parses comma-separated daily caps and stores them
 * in each ad size's preferences. Listeners on that shared task get a completed or failed callback,
 * then send the stored, cached or default property. setCancel stops later delivery.
 */
package com.nordetix.ad.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nordetix.ad.bean.AdProperty;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.preference.ExitAdProperty;
import com.nordetix.ad.utils.LogUtil;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdPropertyTask {

	private static final String URL = "http://adcontrol.example/platform/getAdvControl.do";

	private static final int RESPONSE_STATUS_OK = 0;

	public static final int MSG_WHAT_AD_PROPERTY_LOADED = 1000;

	private Handler mResultHandler;
	private AdSize mAdSize;

	/**
	 * Static, so every instance in the process shares one in-flight request. It is replaced only
	 * when it is null or finished.
	 */
	private static RequestPropertyTask mTask;
	/**
	 * Static and 0 at process start, so the first start in a process always fetches, even when a
	 * cache exists.
	 */
	private static long lastRequestTime;

	private RequestPropertyTask.OnAdRequestResultListener mListener;

	private boolean isCanceled = false;

	public LoadAdPropertyTask(Handler resultHandler, AdSize adSize)
			throws PackageManager.NameNotFoundException {
		this.mResultHandler = resultHandler;
		this.mAdSize = adSize;
	}

	/**
	 * Reflective failures from getPreference are printed and turned into null, which start treats
	 * as "no cache" and so triggers a request.
	 */
	private AdProperty getCachedAdProperty(Context applicationContext,
			AdSize adSize) {
		try {
			return adSize.getPreference().getAdProperty(applicationContext);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 是否超过一定时间未更新
	private boolean isOutTime() {
		// 12 * 60 * 60 * 1000L is 43,200,000 ms since the last successful fetch.
		return System.currentTimeMillis() - lastRequestTime > 12 * 60 * 60 * 1000L;
	}

	// 发送广告见属性出去
	private void sendProperty(AdProperty property) {
		// Read once: setCancel may clear the field on another thread.
		Handler resultHandler = mResultHandler;
		// After setCancel the handler is null and the property is silently dropped.
		if (resultHandler == null) {
			return;
		}
		Message msg = resultHandler.obtainMessage();
		msg.what = MSG_WHAT_AD_PROPERTY_LOADED;
		msg.obj = property;
		resultHandler.sendMessage(msg);
	}

	// 发送广告见属性出去
	private void sendProperty(Context context) throws InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		// Used after a successful request: the property is re-read from the preferences that
		// cacheAdProperty just wrote, not taken from the response.
		Handler resultHandler = mResultHandler;
		AdSize adSize = mAdSize;
		if (resultHandler == null || adSize == null) {
			return;
		}
		Message msg = resultHandler.obtainMessage();
		msg.what = MSG_WHAT_AD_PROPERTY_LOADED;
		// The message carries whatever the size's preference returns, which can be null.
		msg.obj = adSize.getPreference().getAdProperty(context);
		resultHandler.sendMessage(msg);
	}

	/**
	 * Clears the handler, so nothing is sent after this.
	 */
	public synchronized void setCancel() {
		// Clearing the handler also covers a callback already running. Removing the listener keeps
		// the shared task from calling this instance later.
		isCanceled = true;
		mAdSize = null;
		mResultHandler = null;
		if (mListener != null && mTask != null) {
			mTask.removeOnAdRequestResultListener(mListener);
		}
	}

	public synchronized boolean isCanceled() {

		return isCanceled;
	}

	public synchronized void start(final Context context)
			throws PackageManager.NameNotFoundException {
		final AdProperty cachedProperty = getCachedAdProperty(context, mAdSize);
		// Fetches when the data is stale or nothing is cached. Both branches end in exactly one
		// message unless cancelled.
		if (isOutTime() || cachedProperty == null) {
			// Example: a second instance started while a request runs only adds its listener, so
			// no second network call is made.
			if (mTask == null || mTask.isRequestOver()) {
				mTask = new RequestPropertyTask(context);
				mTask.start();
			}
			mListener = new RequestPropertyTask.OnAdRequestResultListener() {
				@Override
				public void onRequestFailed(Context applicationContext) {
					// On failure a cached property is preferred, so stale data beats the default.
					if (!isCanceled()) {
						if (cachedProperty != null) {
							sendProperty(cachedProperty);
						} else {
							sendProperty(AdProperty.getDefaultAdProperty());
						}
					}

				}

				@Override
				public void onRequestCompleted(Context applicationContext) {
					if (!isCanceled()) {
						try {
							sendProperty(applicationContext);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}

				}
			};

			// If the task has already finished, the listener is called at once on this thread;
			// otherwise it is called on the worker thread.
			mTask.addAdRequestResultListener(mListener);
		} else {
			// Fresh cache: sent directly, with no network access.
			sendProperty(cachedProperty);
		}
	}

	/**
	 * One-shot worker thread: it fetches once, stores the results, notifies its listeners and is
	 * then replaced on the next stale start.
	 */
	static class RequestPropertyTask extends Thread {
		private int mRcAdId;
		private Context mApplicationContext;
		private boolean isCompleted;
		private List<OnAdRequestResultListener> mListeners = new ArrayList<LoadAdPropertyTask.RequestPropertyTask.OnAdRequestResultListener>();
		private boolean isRequestOver = false;

		interface OnAdRequestResultListener {

			void onRequestFailed(Context applicationContext);

			void onRequestCompleted(Context applicationContext);
		}

		public RequestPropertyTask(Context context)
				throws PackageManager.NameNotFoundException {
			// The app id is read here, so a NameNotFoundException reaches start's caller before
			// any thread exists.
			this.mRcAdId = RCAppUtils.getRCAdId(context);
			this.mApplicationContext = context.getApplicationContext();
		}

		public synchronized void addAdRequestResultListener(
				OnAdRequestResultListener listener) {
			if (isRequestOver) {// 如果已经请求结束，直接接回调回去
				if (isCompleted) {
					listener.onRequestCompleted(mApplicationContext);
				} else {
					listener.onRequestFailed(mApplicationContext);
				}
			} else {
				mListeners.add(listener);
			}
		}

		@Override
		public void run() {
			super.run();
			// Success needs non-empty response text and cacheAdProperty returning true. Any
			// exception, such as bad JSON, too few fields or a non-numeric field, counts as
			// failure.
			isCompleted = false;
			try {
				String responseString = getPropertyFromNet();
				if (!TextUtils.isEmpty(responseString)) {
					isCompleted = cacheAdProperty(responseString);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Set before the callbacks run, so a listener added from now on is called at once.
			isRequestOver = true;
			if (isCompleted) {
				// Updated only on success, so after a failure the next start retries even when a
				// cache exists.
				lastRequestTime = System.currentTimeMillis();
				invokeListenerCompleted();
			} else {
				invokeListenerFailed();
			}
			// Listeners are dropped after notification; later ones are answered at once through
			// the isRequestOver flag.
			clearAllListeners();
		}

		private synchronized void clearAllListeners() {
			mListeners.clear();
		}

		private synchronized void invokeListenerFailed() {
			if (mListeners.size() > 0 && mApplicationContext != null)

				for (OnAdRequestResultListener listener : mListeners) {
					listener.onRequestFailed(mApplicationContext);
				}
		}

		public synchronized void invokeListenerCompleted() {
			if (mListeners.size() > 0 && mApplicationContext != null)
				for (OnAdRequestResultListener listener : mListeners) {
					listener.onRequestCompleted(mApplicationContext);
				}
		}

		public synchronized void removeOnAdRequestResultListener(
				OnAdRequestResultListener listener) {
			mListeners.remove(listener);
			LogUtil.e("REQUEST", "listener count is " + mListeners.size());

		}

		public synchronized boolean isRequestOver() {
			return isRequestOver;
		}

		/**
		 * Posts {"app_id": id} as JSON. Any exception yields null, which run treats as failure.
		 */
		private String getPropertyFromNet() {
			String responseString = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("app_id", mRcAdId);
				responseString = DoPost.doPost(URL, jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		private boolean cacheAdProperty(String responseString)
				throws JSONException, InstantiationException,
				IllegalAccessException, IllegalArgumentException,
				InvocationTargetException, NoSuchMethodException {
			boolean result = false;

			JSONObject jsonRes = new JSONObject(responseString);
			// A missing status becomes -1, which fails the check, so the method returns false.
			int status = jsonRes.optInt("status", -1);

			if (status == RESPONSE_STATUS_OK) {

				// 逗号分隔的各类广告每日显示次数
				String advertising = jsonRes.getString("advertising");
				// Example: "3,5,0,2,1,4,0" gives custom popup 3, AdMob 5, Facebook home 0,
				// Facebook share 2, custom native 1, exit 4 and Facebook interstitial 0. Fewer
				// than seven fields throws, and run treats that as failure.
				String[] adTimes = advertising.split(",");

				// AdMob 插屏
				int admobInsertscreen = Integer.parseInt(adTimes[1]);
				// 自定义原生插屏
				int customInsertscreen = Integer.parseInt(adTimes[0]);
				// Facebook Home原生广告
				int nativi_insertscreen = Integer.parseInt(adTimes[2]);
				// Facebook分享原生广告
				int facebookSharePopup = Integer.parseInt(adTimes[3]);
				// 自定义原生广告
				int nativiCustomInsertscreen = Integer.parseInt(adTimes[4]);
				// 退出广告
				int exitPopupTime = Integer.parseInt(adTimes[5]);

				// facebook插屏
				int facebookInsertScreen = Integer.parseInt(adTimes[6]);

				// Each count becomes a property that is open when the count is above 0 and capped
				// at that count. A count of 0 gives a closed property.
				AdProperty admobProperty = new AdProperty();// admob
				admobProperty.setOpen(admobInsertscreen > 0);
				admobProperty.setShowTimeOneDay(admobInsertscreen);

				AdProperty customInsterScreenProperty = new AdProperty();// custom
																			// 插屏
				customInsterScreenProperty.setOpen(customInsertscreen > 0);
				customInsterScreenProperty.setShowTimeOneDay(customInsertscreen);

				AdProperty facebookHomeProperty = new AdProperty(); // fb home
				facebookHomeProperty.setOpen(nativi_insertscreen > 0);
				facebookHomeProperty.setShowTimeOneDay(nativi_insertscreen);

				AdProperty facebookProperty = new AdProperty(); // fb share
				facebookProperty.setOpen(facebookSharePopup > 0);
				facebookProperty.setShowTimeOneDay(facebookSharePopup);

				AdProperty customNative = new AdProperty(); // 自定义原生广告
				customNative.setOpen(nativiCustomInsertscreen > 0);
				customNative.setShowTimeOneDay(nativiCustomInsertscreen);

				AdProperty facebookSFullScreenProperty = new AdProperty(); // fb
																			// 插屏广告
				facebookSFullScreenProperty.setOpen(facebookInsertScreen > 0);
				facebookSFullScreenProperty
						.setShowTimeOneDay(facebookInsertScreen);
				// Writes the custom popup, Facebook home, Facebook share and custom native
				// properties plus the exit count. The method reports success only when a context
				// is present.
				if (mApplicationContext != null) {
					AdSize
							.CUSTOM_POPUP.getPreference().setAdProperty(
									mApplicationContext,
									customInsterScreenProperty);
					AdSize
							.FACEBOOK_NATIVE_HOME
							.getPreference()
							.setAdProperty(mApplicationContext,
									facebookHomeProperty);
					AdSize
							.FACEBOOK_NATIVE_SHARE.getPreference()
							.setAdProperty(mApplicationContext, facebookProperty);
					AdSize
							.CUSTOM_NATIVE.getPreference().setAdProperty(
									mApplicationContext, customNative);
					ExitAdProperty.setProperty(mApplicationContext,
							exitPopupTime);
					result = true;
				}

			}
			return result;

		}
	}

}
