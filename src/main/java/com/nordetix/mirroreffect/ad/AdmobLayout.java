/*
 * A LinearLayout whose three constructors all pass the context to one private init hook, plus
 * pause, resum and destroy methods for a host to call. As shown, init and those three methods have
 * empty bodies, so the view behaves as a plain LinearLayout.
 */
package com.nordetix.mirroreffect.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdmobLayout extends LinearLayout {
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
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
		
	private void init(Context ctx){
		
	}
	
	public void pause() {
		
	}
	
	public void resum() {
		
	}

	public void destroy() {
		
	}
}
