/*
 * Wraps an AdMob smart banner in a LinearLayout. Every constructor creates the banner, adds it as
 * the only child and requests an ad right away. The hosting screen forwards its lifecycle through
 * pause, resum and destroy.
 */
package com.lanteza.photocollage.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@SuppressLint("NewApi")
public class AdmobLayout extends LinearLayout {
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private AdView adView;
	
	public AdmobLayout(Context context) {
		super(context);
		init(context);
	}
	
	public AdmobLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AdmobLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context ctx) {
		// The context is cast to Activity, so this layout can only be created or inflated with an
		// Activity context; any other context throws ClassCastException.
		adView = new AdView((Activity) ctx);      
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID); 
		addView(adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		adView.loadAd(builder.build());
	}
	
	public void pause(){
		adView.pause();
	}
	
	public void resum(){
		adView.resume();
	}

	public void destroy(){
		adView.destroy();
	}

}
