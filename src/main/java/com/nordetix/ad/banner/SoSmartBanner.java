/*
 * A FrameLayout that reads a bit-flag attribute from XML, queues one banner per set flag in a
 * fixed priority order, and shows them one at a time. Loading takes the head of the queue; when
 * that banner reports a load failure, the shared listener releases it and pulls the next one. The
 * queue therefore acts as a fallback chain until a banner loads, the queue empties, or release()
 * is called. resume() and pause() reach only the banner currently in use.
 */
package com.nordetix.ad.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nordetix.ad.R;
import com.nordetix.ad.exception.CouldNotFindAdKeyException;
import com.nordetix.ad.inf.SimpleAdStateChangeListener;
import com.nordetix.ad.utils.LogUtil;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class SoSmartBanner extends FrameLayout {
	/**不显示广告*/
	private static final int NO_BANNER = 0;
	/**admob*/
	private static final int ADMOB = 0x11000000;
	/**facebook*/
	private static final int FACEBOOK = 0x1100;
	/**facebook 原生广告*/
	private static final int FACEBOOK_NATIVE = 0x11;
	/**admob原生*/
	private static final int ADMOB_NATIVE = 0x110000;
	/**
	 * Banners still waiting to be tried; loadAd() removes from the head, so the order in which
	 * init() adds them is the fallback order.
	 */
	private LinkedList<Banner> mBanners = new LinkedList<Banner>();
	/**当前广告*/
	private Banner mCurrentBanner;
	/**是否已经销毁*/
	private boolean isReleased = false;
	/**广告的类型*/
	private int mBannerValue;
	/**
	 * Registered on every banner that loadAd() starts; the isReleased check stops a failure that
	 * arrives after release() from starting another banner.
	 */
	private SimpleAdStateChangeListener mListener = new SimpleAdStateChangeListener() {
        public void onAdLoadFailed(int errorCode) {
			if(mCurrentBanner != null){
				LogUtil.e("AD", mCurrentBanner.getClass().getName()+"..is load failed");
				mCurrentBanner.release();
				mCurrentBanner = null;
			}
			if(!isReleased && !mBanners.isEmpty()){
				loadAd();
			}
        }
    };
	
	public SoSmartBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	
	public SoSmartBanner(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context,attrs);
	}
	public SoSmartBanner(Context context) {
		super(context);
	}
	
	/**
	 * Of the constructors, only this one starts loading once the queue is filled.
	 */
	public SoSmartBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
		if(!mBanners.isEmpty()){
			loadAd();
		}
	}
	
	private void loadAd() {
		mCurrentBanner = mBanners.removeFirst();
		mCurrentBanner.buildBanner();
		mCurrentBanner.setOnAdStateChangeListener(mListener);
		mCurrentBanner.loadAd();
	}
	
	
	
	/**
	 * A network whose constructor throws CouldNotFindAdKeyException is skipped, so the queue holds
	 * only banners that could be built; with no attrs the value stays NO_BANNER and the queue
	 * stays empty.
	 */
	private void init(Context context,AttributeSet attrs) {
		mBannerValue = NO_BANNER;
		if(attrs != null){
			TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.SoSmartBanner);
			mBannerValue = arrays.getInt(R.styleable.SoSmartBanner_banner, NO_BANNER);
			arrays.recycle();
		}
		
		if(isHasBanner(FACEBOOK_NATIVE)){
			try {
				mBanners.add(new FacebookNativeBanner(this));
			} catch (CouldNotFindAdKeyException e) {
				e.printStackTrace();
			}
		}
		
		if(isHasBanner(ADMOB_NATIVE)){
			try {
				mBanners.add(new AdmobNativeBanner(this));
			} catch (CouldNotFindAdKeyException e) {
				e.printStackTrace();
			}
		}
		
		if(isHasBanner(FACEBOOK)){
			try {
				mBanners.add(new FacebookBanner(this));
			} catch (CouldNotFindAdKeyException e) {
				e.printStackTrace();
			}
		}
		
		if(isHasBanner(ADMOB)){
			try {
				mBanners.add(new AdmobBanner(this));
			} catch (CouldNotFindAdKeyException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	/**
	 * 是否支持某个类型的广告
	 */
	private boolean isHasBanner(int banner){
		// Flags combine in one int, e.g. a value of FACEBOOK | ADMOB passes both tests and
		// enqueues the Facebook banner before the AdMob one.
		return (mBannerValue & banner) != 0;
	}

	public void release() {
		isReleased = true;
		if(mCurrentBanner != null){
			mCurrentBanner.release();
			mCurrentBanner = null;
		}
		for (Banner b : mBanners) {
			b.release();
		}
		mBanners.clear();
	}

	public void resume() {
		if(mCurrentBanner != null){
			mCurrentBanner.resume();
		}
	}

	
	public void pause() {
		if(mCurrentBanner != null){
			mCurrentBanner.pause();
		}
	}

}
