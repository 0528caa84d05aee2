package com.nordetix.ad.inf;

/**
 * 壁纸插屏监听接口
 * 
 */
public interface WallpaperAdListener {
	/**
	 * 广告加载失败时调用
	 * 
	 * @param errorCode
	 */
	void onWallpaperAdLoadFailed(int errorCode);

	/**
	 * 广告无法显示时
	 * 
	 * @param errorCode
	 */
	void onWallpaperAdCannotShow(int errorCode);

	/**
	 * 广告打开时，如点击之后呈现数据加载的网页界面
	 */
	void onWallpaperAdOpened();

	/**
	 * 广告关闭时，也可以说是广告的三个状态结束
	 */
	void onWallpaperAdClosed();
}
