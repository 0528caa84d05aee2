package com.nordetix.ad.inf;

/**
 * 监听各个方法调用之后的广告回调，如：加载失败，加载成功，广告关闭
 * 
 */
public interface AdListener {
	/**
	 * 广告返回失败调用此方法
	 * 
	 * @param errorCode
	 *            错误码
	 */
	void onAdFailedToLoad(int errorCode);

	/**
	 * 广告加载成功之后调用
	 */
	void onAdLoaded();

	/**
	 * 广告打开之后调用
	 */
	void onAdOpened();

	/**
	 * 广告关闭之后调用
	 */
	void onAdClosed();

}
