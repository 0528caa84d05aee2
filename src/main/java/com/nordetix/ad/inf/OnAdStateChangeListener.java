package com.nordetix.ad.inf;

/**
 * 用来监听各个状态之间改变时回调，<br>
 */
public interface OnAdStateChangeListener {
	/**
	 * 广告加载失败时
	 * 
	 * @param errorCode
	 */
	void onAdLoadFailed(int errorCode);

	/**
	 * 广告加载成功时
	 */
	void onAdLoaded();

	/**
	 * 广告无法显示时
	 * 
	 * @param errorCode
	 */
	void onAdCannotShow(int errorCode);

	/**
	 * 广告打开时，如点击之后呈现数据加载的网页界面
	 */
	void onAdOpened();

	/**
	 * 广告关闭时，也可以说是广告的三个状态结束
	 */
	void onAdClosed();
}
