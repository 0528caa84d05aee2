/*
 * Wraps a Facebook interstitial behind the Ad interface, passing the key to the SDK object and the
 * placement id to the base class. setAdListener() must run before events can reach anyone, since
 * it builds the adapter that turns SDK callbacks into AdListener calls. show() acts only once the
 * SDK reports the ad loaded.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nordetix.ad.AdLoadingActivity;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;

public class FacebookFullScreenAd extends Ad{
	/**Facebook广告对象*/
	private com.facebook.ads.InterstitialAd mAd;
	/**广告加载监听*/
	private FacebookAdListener mAdListener;
	
	private final static String OPTIMIZE_PREF_NAME = "facebook_fullscreen_optimize";
	
	public FacebookFullScreenAd(Context context, AdSize mAdSize,String facebookKey, String placementId)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		super(context, mAdSize,placementId);
			mAd = new InterstitialAd(context,facebookKey);
	}

	@Override
	public void loadAd() {
		try {
			mAd.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 调用广告加载失败事件
	 */
	private void invokePendedOverTimeError() {
		// Needs setAdListener() to have run first, since mAdListener is only created there; the
		// error then takes the same path as an SDK error.
		mAdListener.onError(mAd, new AdError(1112, "Pended Time Over Max Time In One Month"));
	}
	@Override
	public void show() {
		try {
			if (mAd.isAdLoaded()) {
				// The loading activity is started first and show() is posted on a Handler of the
				// calling thread's looper, leaving a 500 ms gap between them; the null check
				// guards that delayed run.
				mContext.startActivity(new Intent(mContext, AdLoadingActivity.class));
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mAd != null) {
							mAd.show();
						}
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setAdListener(AdListener listener) {
		mAdListener = new FacebookAdListener(listener);
		try {
			mAd.setAdListener(mAdListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		mAd.destroy();
	}
	
	class FacebookAdListener implements InterstitialAdListener {
		private AdListener mListener;

		public FacebookAdListener(AdListener listener) {
			mListener = listener;
		}

		/**
		 * Both a click and a display map to onAdOpened, so a listener may see it twice for one ad.
		 */
		@Override
		public void onAdClicked(com.facebook.ads.Ad ad) {
			mListener.onAdOpened();
		}

		@Override
		public void onAdLoaded(com.facebook.ads.Ad ad) {
			mListener.onAdLoaded();
			Log.e("break", "onFBAdLoaded");
		}

		@Override
		public void onError(com.facebook.ads.Ad ad, AdError adError) {
			Log.e("break", "onFBAdonError");
			final int errorCode = adError.getErrorCode();
			final String errorMsg = adError.getErrorMessage();
			// A no-fill error with code 1001 and this exact message also records the time through
			// AdConfigPreference before the code is forwarded.
			if (errorCode == 1001
					&& errorMsg.contains("No fill. We are not able to serve ads to this person.")) {
				AdConfigPreference.updateLastNoFacebookTime(mContext);
				LogUtil.i("没有安装过facebook");
			}
			mListener.onAdFailedToLoad(adError.getErrorCode());
		}

		@Override
		public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
			mListener.onAdClosed();
		}

		@Override
		public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
			mListener.onAdOpened();
		}
	}
	
}
