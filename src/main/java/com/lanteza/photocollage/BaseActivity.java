/*
 * Registers each instance with the application, forwards the lifecycle to a native banner ad view,
 * and reports sessions to Umeng on pause and resume and to Flurry on start and stop. Subclasses
 * call initNativeBannerAd after setContentView so the banner view exists.
 */
package com.lanteza.photocollage;

import android.app.Activity;
import android.os.Bundle;

import com.lanteza.photocollage.imagespick.MyApplication;
import com.flurry.android.FlurryAgent;
import com.nordetix.ad.widget.SmartNativeBannerLayout;
import com.nordetix.mirroreffect.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 *@desc Activity的基类，里面包含广告的生命周期。
 *
 *
 */
public class BaseActivity extends Activity {
	
	/**
	 * Stays null if the layout has no snb_ad view, so every lifecycle hook checks it before
	 * forwarding.
	 */
	public SmartNativeBannerLayout smartNativeBannerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((MyApplication) getApplication()).addActivity(this);
	}
	
	
	/* 初始化广告 */
	public void initNativeBannerAd(){
		// Any exception is printed and swallowed, so the screen still opens without an ad.
		try {
			smartNativeBannerLayout = (SmartNativeBannerLayout) findViewById (R.id.snb_ad);
			
			smartNativeBannerLayout.initAd (SmartNativeBannerLayout.TYPE.FBNATIVE_AND_ADMOBBANNER);
		}
		catch (Exception e) {
			e.printStackTrace ();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(smartNativeBannerLayout !=null){
			smartNativeBannerLayout.onDestory();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(smartNativeBannerLayout !=null){
			smartNativeBannerLayout.onPause();
		}
		
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(smartNativeBannerLayout !=null){
			smartNativeBannerLayout.onResume();
		}
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession (this , "YOUR_FLURRY_API_KEY" );
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession (this);
	}
	
}
