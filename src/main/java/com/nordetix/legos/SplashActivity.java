/*
 * Shows the splash layout for four seconds, then returns RESULT_OK to its caller and fades out.
 * The back key is ignored, so the wait cannot be cut short.
 */
package com.nordetix.legos;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
	private static final long SPLASH_DURATION = 4 * 1000;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		init_check();
	}
	
	 @Override
	    public void onBackPressed() {
	    }
	
	private void init_check() {
	
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SplashActivity.this.setResult(Activity.RESULT_OK);
				SplashActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
			
		},SPLASH_DURATION);}

	
}
