/*
 * Wraps an AdMob interstitial behind the Ad interface, using the key as the ad unit id and passing
 * the placement id to the base class. An inner adapter forwards AdMob callbacks to the given
 * AdListener. show() acts only once AdMob reports the ad loaded.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordetix.ad.AdLoadingActivity;
import com.nordetix.ad.inf.AdListener;

import java.lang.reflect.InvocationTargetException;

public class FullScreenAd extends Ad {
	private InterstitialAd mAd;
	public FullScreenAd(Context context, AdSize mAdSize, String mAdKey,
			String mPlacementId) throws InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		super(context, mAdSize, mPlacementId);
				mAd = new InterstitialAd(context);
				mAd.setAdUnitId(mAdKey);
	}

	@Override
	public void loadAd() {
		try {
			// Each load sends a fresh default request with no targeting extras.
			AdRequest adRequest = new AdRequest.Builder().build();
			mAd.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		try {
			if(mAd.isLoaded()){
				// The loading activity opens first and the ad is shown 500 ms later from a Handler
				// on the calling thread's looper.
				mContext.startActivity(new Intent(mContext,AdLoadingActivity.class));
				new Handler().postDelayed(new Runnable(){
					public void run() {
						if(mAd != null)
						mAd.show();
					}}, 500);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  class AdmobAdListener extends
		com.google.android.gms.ads.AdListener {

	private AdListener mListener;

	public AdmobAdListener(AdListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onAdClosed() {
		// Each override calls the SDK's base method before forwarding, and mListener must be
		// non-null since it is used unchecked.
		super.onAdClosed();
		mListener.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Log.e("break4", "onadmobAdFailedToLoad");
		mListener.onAdFailedToLoad(errorCode);
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Log.e("break4", "onAdmobLoaded");
		mListener.onAdLoaded();
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		mListener.onAdOpened();
	}

}
	@Override
	public void setAdListener(AdListener listener) {
		try {
			mAd.setAdListener(new AdmobAdListener(listener));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
	}
	
}
