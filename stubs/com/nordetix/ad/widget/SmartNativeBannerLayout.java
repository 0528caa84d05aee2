package com.nordetix.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad library's native banner: a plain, empty view with the members the screens
 * call. It loads and shows no ads.
 */
public class SmartNativeBannerLayout extends FrameLayout {
	public enum TYPE {
		FBNATIVE_AND_ADMOBBANNER
	}

	public SmartNativeBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initAd(TYPE type) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestory() {
	}
}
