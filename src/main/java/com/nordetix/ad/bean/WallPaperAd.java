/*
 * Holds a wallpaper-ad listener, a request container and the context, and builds the JSON request
 * body from the app's RC ad id.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.view.View;

import com.nordetix.ad.inf.WallpaperAdListener;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

/**
 * 壁纸广告(自定义原生)
 */
public class WallPaperAd {

	private WallpaperAdListener onAdStateChangeListener;
	/**请求广告容器*/
	private View mAdContainer;
	/**RC广告id*/
	private int mRCAdId;
	
	private Context mContext;
	
	public WallPaperAd(Context context) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
		mContext = context;
	}
	
	public void setOnAdStateChangeListener(WallpaperAdListener listener) {
		this.onAdStateChangeListener = listener;
	}

	/**
	 * 构建请求参数
	 */
	private String buildParams() throws Exception{
		
		// The id is kept in mRCAdId as well as sent; e.g. an id of 7 yields {"appId":7}.
		mRCAdId = RCAppUtils.getRCAdId(mContext);
		JSONObject jObj = new JSONObject();
		jObj.put("appId", mRCAdId);
		return jObj.toString();
	}

}
