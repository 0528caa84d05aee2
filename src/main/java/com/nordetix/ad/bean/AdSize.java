/*
 * Lists the ad placements and maps each one to a preference object obtained through
 * AbsAdPreference.getInstance. The three full-screen constants fetch the full-screen preference on
 * every call. The other constants cache theirs in the per-constant field after the first lookup.
 * isNativeAd() marks the placements that need native handling.
 */
package com.nordetix.ad.bean;

import com.nordetix.ad.preference.AbsAdPreference;
import com.nordetix.ad.preference.CustomAdPreference;
import com.nordetix.ad.preference.CustomNativeAdPreference;
import com.nordetix.ad.preference.FBNativeAdHomePreference;
import com.nordetix.ad.preference.FBNativeAdSharePreference;
import com.nordetix.ad.preference.FullScreenAdSharePreference;
import com.nordetix.ad.preference.NoControllCustomNativeAdPreference;

import java.lang.reflect.InvocationTargetException;

public enum AdSize {
	/**facebook全屏广告*/
	FACEBOOK_FULL_SCREEN,
	/**admob全屏广告*/
	ADMOB_FULL_SCREEN,
	/**RC全屏广告*/
	CUSTOM_FULL_SCREEN, 
	/**RCpopup*/
	CUSTOM_POPUP, 
	/**Facebook首页广告*/
	FACEBOOK_NATIVE_HOME, 
	/**Facebook底部分享广告*/
	FACEBOOK_NATIVE_SHARE, 
	/**RC原生广告*/
	CUSTOM_NATIVE,
	/***RC原生广告,无控制器*/
	NO_CONTROLL_CUSTOM_NATIVE,
	
	WALLPAPER_NATIVE;

	/**AdPerference*/
	private AbsAdPreference preference;
	public AbsAdPreference getPreference() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		if(this == FACEBOOK_FULL_SCREEN || this == ADMOB_FULL_SCREEN || this == CUSTOM_FULL_SCREEN){
			preference = AbsAdPreference.getInstance(FullScreenAdSharePreference.class);
		}else{
		// WALLPAPER_NATIVE matches no branch, so its preference stays null and null is returned.
		if(preference == null){
			if(this == CUSTOM_POPUP){
				preference = AbsAdPreference.getInstance(CustomAdPreference.class);
			}else if(this == FACEBOOK_NATIVE_HOME){
				preference = AbsAdPreference.getInstance(FBNativeAdHomePreference.class);
			}else if(this == FACEBOOK_NATIVE_SHARE){
				preference = AbsAdPreference.getInstance(FBNativeAdSharePreference.class);
			}else if(this == CUSTOM_NATIVE){
				preference = AbsAdPreference.getInstance(CustomNativeAdPreference.class);
			}else if(this == NO_CONTROLL_CUSTOM_NATIVE){
				preference = AbsAdPreference.getInstance(NoControllCustomNativeAdPreference.class);
			}
		}
		}
		return preference;
	}
	/**
	 * 返回true代表该广告是原生广告，需要进行特殊处理
	 */
	public boolean isNativeAd(){
		// Five constants qualify; the three full-screen ones and CUSTOM_POPUP do not.
		return this == FACEBOOK_NATIVE_HOME
				|| this == FACEBOOK_NATIVE_SHARE
				|| this == CUSTOM_NATIVE
				|| this == NO_CONTROLL_CUSTOM_NATIVE 
				|| this == WALLPAPER_NATIVE;
	}
}
