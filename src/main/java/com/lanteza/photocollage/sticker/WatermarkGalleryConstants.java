/*
 * Lazily created single instance that holds store and category id constants, a category-name
 * lookup and the app's version code. The constructor reads the version code from the package
 * manager through the application instance; if the package lookup fails, the code stays 0.
 * getStoreId sorts type ids into the custom or template store.
 */
package com.lanteza.photocollage.sticker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.lanteza.photocollage.imagespick.MyApplication;

public class WatermarkGalleryConstants {
	
	private SparseArray<String> mSparseArray = new SparseArray<String>();
	
	private Context mContext;
	
	private WatermarkGalleryConstants() {
		mContext = MyApplication.getInstance();
    	initVersion();
    }

	/**
	 * Builds the instance on the first call and returns that same instance on later calls.
	 */
	public static WatermarkGalleryConstants init() {
		if (mGalleryConstants == null) {
			mGalleryConstants = new WatermarkGalleryConstants();
		}
		return mGalleryConstants;
	}

	private static WatermarkGalleryConstants mGalleryConstants;
    
	public static final int STORE_CUSTOM =0;
	public static final int STORE_TEMPLATE =1;
	
	public static final int CUSTOM_LOCATION = 2002;
	public static final int CUSTOM_TIME = 2003;
	public static final int CUSTOM_WEATHER = 2004;
	public static final int CUSTOM_PRICE = 2007;
    
	public static final int TEMPLATE_WEATHER = 1001;
	public static final int TEMPLATE_TRAVEL = 1002;
	public static final int TEMPLATE_FOOD = 1003;
	public static final int TEMPLATE_LIFE = 1004;
	public static final int TEMPLATE_MEET = 1005;
	public static final int TEMPLATE_POPULAR = 1006;
	private int versionCode;
    
	public static final int FONT = 3000;

	public String getCatagoryName(int categoryId) {
		return mSparseArray.get(categoryId);
	}

	private void initVersion() {
		PackageInfo info;
		try {
			info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	public int getVersionCode() {
		return versionCode;
	}
	
	/**
	 * Ids 1001 to 1006 give STORE_TEMPLATE. The listed custom ids, and every other id including
	 * CUSTOM_PRICE and FONT, give STORE_CUSTOM because that is the starting value.
	 */
	public int getStoreId(int typeId) {
		int store = STORE_CUSTOM; 
		switch(typeId) {
		case CUSTOM_LOCATION:
		case CUSTOM_TIME:
		case CUSTOM_WEATHER:
			store = STORE_CUSTOM;
			break;
		case TEMPLATE_WEATHER:
		case TEMPLATE_TRAVEL:
		case TEMPLATE_FOOD:
		case TEMPLATE_LIFE:
		case TEMPLATE_MEET:
		case TEMPLATE_POPULAR:
			store = STORE_TEMPLATE;
			break;
		}
		return store;
	}
}
