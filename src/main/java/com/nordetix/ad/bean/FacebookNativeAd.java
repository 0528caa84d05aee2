/*
 * Loads a Facebook native ad and hands its content to any number of registered listeners. Each SDK
 * NativeAd gets a FacebookAdListener that holds the same listener list, so listeners added later
 * are still notified. A click notifies the listeners and then replaces and reloads the ad. On
 * load, each NativeAdListener receives a FacebookNativeAdData wrapper, which fills a container's
 * child views by fixed ids, swaps the image view for a MediaView when needed, and registers the
 * container for interaction; other listeners only get onAdLoaded().
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.preference.AdConfigPreference;
import com.nordetix.ad.utils.LogUtil;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * facebook原生广告
 */
public class FacebookNativeAd extends Ad {
	/**facebook key*/
	private String mAdKey;
	/**如果已经加载成功则为true，否则为false*/
	private boolean mLoadedAd = false;
	/**广告监听*/
	private List<AdListener> mAdListeners;
	/**绑定的广告容器，不为空时加载成功后直接填充*/
	private View mAdContainer;
	/**需要显示的广告*/
	private com.facebook.ads.NativeAd nativeAd;
	/**
	 * 构造方法
	 */
	public FacebookNativeAd(Context context, AdSize size) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
		super(context, size);

		// Only the two Facebook native sizes pick a key from app metadata; any other size leaves
		// mAdKey null when the SDK ad is built.
		if (size == AdSize.FACEBOOK_NATIVE_HOME) {
			mAdKey = RCAppUtils.getMetaDataString(context,context.getString( R.string.facebook_key_native_home));
		} else if (size == AdSize.FACEBOOK_NATIVE_SHARE) {
			mAdKey = RCAppUtils.getMetaDataString(context, context.getString(R.string.facebook_key_native_share));
		}
		
		mAdListeners = new ArrayList<AdListener>();
		refreshAd(mContext);
	}
	/**
	 * 刷新广告
	 */
	private void refreshAd(Context context) {
		// The previous SDK ad is destroyed before the new one replaces it, so only one is live at
		// a time.
		if (nativeAd != null)
			nativeAd.destroy();
		nativeAd = new com.facebook.ads.NativeAd(context, mAdKey);
		// The adapter keeps a reference to mAdListeners itself rather than a copy, so listeners
		// added after this point are seen.
		nativeAd.setAdListener(new FacebookAdListener(mAdListeners));
	}
	/**
	 * 绑定广告容器
	 */
	public void bindAdContainer(View adContainer) {
		mAdContainer = adContainer;
	}
	/**
	 * 让广告加载广告
	 */
	public void loadAd() {
			nativeAd.loadAd();
	}
	/**
	 * 添加广告监听
	 */
	public synchronized void setAdListener(AdListener listener) {
		this.mAdListeners.add(listener);
	}
	/**
	 * 显示广告，原生广告该方法没有
	 */
	public void show() {
	}
	/**
	 * 释放广告
	 */
	public synchronized void release() {
		if (mAdListeners != null)
			mAdListeners.clear();
		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
	}

	class FacebookAdListener implements com.facebook.ads.AdListener {
		private List<AdListener> mAdListeners;

		public FacebookAdListener(List<AdListener> adListener) {
			mAdListeners = adListener;
		}

		@Override
		public void onAdClicked(com.facebook.ads.Ad ad) {
			// Each callback iterates over a copy, so a listener that adds listeners or releases
			// the ad during the call does not disturb the loop.
			for (AdListener listener : new ArrayList<AdListener>(mAdListeners)) {
				listener.onAdOpened();
			}
			// After a click the current ad is replaced and a fresh one requested; mLoadedAd stays
			// true, so a failure of that reload reaches no listener.
			refreshAd(mContext);
			loadAd();
		}

		@Override
		public void onAdLoaded(com.facebook.ads.Ad ad) {
			mLoadedAd = true;
			for (AdListener listener : new ArrayList<AdListener>(mAdListeners)) {
				if (listener instanceof NativeAdListener) {
					// A new wrapper is made for each NativeAdListener, and each wrapper re-applies
					// the bound container, so with two native listeners the container is filled
					// and registered twice.
					FacebookNativeAdData data = new FacebookNativeAdData((com.facebook.ads.NativeAd) ad);
					if(FacebookNativeAd.this.mAdContainer != null){
						data.applyAdView(FacebookNativeAd.this.mAdContainer);
					}
					((NativeAdListener) listener).onAdLoaded(data);
				} else {
					listener.onAdLoaded();
				}
			}
		}

		@Override
		public void onError(com.facebook.ads.Ad ad, AdError adError) {
			final int errorCode = adError.getErrorCode();
			final String errorMsg = adError.getErrorMessage();
			if (errorCode == 1001
					&& errorMsg.contains("No fill. We are not able to serve ads to this person.")) {
				AdConfigPreference.updateLastNoFacebookTime(mContext);
				LogUtil.i("没有安装过facebook");
			}

			// 一旦已经加载过Ad再发生的Failed均不执行onAdFailedToLoad
			if (!mLoadedAd) {
				for (AdListener listener : new ArrayList<AdListener>(mAdListeners)) {
					listener.onAdFailedToLoad(adError.getErrorCode());
				}
			}
		}

	}

	
	/**
	 * Read-only view of one SDK native ad for NativeAdListener users; the text getters pass the
	 * SDK values straight through.
	 */
	public static class FacebookNativeAdData implements NativeAd {

		private com.facebook.ads.NativeAd mAd;

		public FacebookNativeAdData(com.facebook.ads.NativeAd ad) {
			this.mAd = ad;
		}

		@Override
		public String getAdSocialContext() {
			return mAd.getAdSocialContext();
		}

		@Override
		public String getAdCallToAction() {
			return mAd.getAdCallToAction();
		}

		@Override
		public String getAdBody() {
			return mAd.getAdBody();
		}

		@Override
		public void showIcon(ImageView iv) {
			com.facebook.ads.NativeAd.Image iconForAd = mAd.getAdIcon();
			if (iconForAd != null) {
				com.facebook.ads.NativeAd.downloadAndDisplayImage(iconForAd, iv);
			}
		}

		@Override
		public void showImage(ImageView iv) {
			com.facebook.ads.NativeAd.Image coverImage = mAd.getAdCoverImage();
			if (coverImage != null) {
				com.facebook.ads.NativeAd.downloadAndDisplayImage(coverImage, iv);
			}
		}

		@Override
		public void applyAdView(View adContainer) {
			// Views are filled before the container is registered for interaction, and the
			// AdChoices view is added last.
			doViewApply(adContainer);
			mAd.registerViewForInteraction(adContainer);
			
			addAdChoicesView(adContainer);
		}

		private void addAdChoicesView(View adContainer) {
			
			ViewGroup adChoicesContainer = (ViewGroup) adContainer.findViewById(R.id.facebook_native_ad_choices_container);
			if(adChoicesContainer != null){
				AdChoicesView adChoicesView = new AdChoicesView(adContainer.getContext(), mAd, true);
				// Emptying the container first keeps repeated applyAdView calls from stacking
				// AdChoices views.
				adChoicesContainer.removeAllViews();
				adChoicesContainer.addView(adChoicesView);
			}
		
		}

		/**
		 * 对视图进行赋值操作
		 */
		private void doViewApply(View adContainer) {
			
			// The container's tag records which NativeAd is bound to it; a different previous ad
			// is unregistered before this one takes the tag, so a reused container drops the old
			// ad's registration.
			if(adContainer.getTag() != null){
				NativeAd ad = (NativeAd) adContainer.getTag();
				if(this != ad){
					ad.unregisteView(adContainer);
				}
			}
			adContainer.setTag(this);
			
			String adTitle = getAdTitle();
			String adSocialContext = getAdSocialContext();
			String adCallToAction = getAdCallToAction();
			String adBody = getAdBody();

			adContainer.setVisibility(View.VISIBLE);

			// Every child is looked up by a fixed id and each one is optional; a missing view is
			// simply skipped.
			ImageView ivAdIcon = (ImageView) adContainer.findViewById(R.id.facebook_native_ad_icon);
			View ivAdImage = adContainer.findViewById(R.id.facebook_native_ad_image);
			TextView tvAdTitle = (TextView) adContainer.findViewById(R.id.facebook_native_ad_title);
			TextView tvAdDesc = (TextView) adContainer.findViewById(R.id.facebook_native_ad_desc);
			TextView tvSocical = (TextView) adContainer.findViewById(R.id.facebook_native_ad_social);
			Button btnAd = (Button) adContainer.findViewById(R.id.facebook_native_ad_btn);
			RatingBar ratingBar = (RatingBar) adContainer.findViewById(R.id.facebook_native_ad_rating);

			
			if (tvAdTitle != null) {
				tvAdTitle.setText(adTitle);
			}
			if (tvAdDesc != null) {
				tvAdDesc.setText(adBody);
			}
			if(tvSocical != null){
				tvSocical.setText(adSocialContext);
			}
			if(btnAd != null){
				btnAd.setText(adCallToAction);
			}
			
			if(ivAdIcon != null){
				showIcon(ivAdIcon);
			}
			
			if(ivAdImage != null){
				// A plain view at the image id is swapped for a MediaView at the same index, with
				// the same id and layout params; e.g. with parent children [icon, image, title]
				// the image is found at 1, removed, and the MediaView is inserted at 1.
				if ((ivAdImage instanceof MediaView) == false) {
					final int resetViewId = ivAdImage.getId();
					final ViewGroup.LayoutParams layoutParams = ivAdImage.getLayoutParams();
					final ViewGroup adContainerParent = (ViewGroup) ivAdImage.getParent();
					final int targetIndex = getChildIndex(adContainerParent, ivAdImage);
					
					// If the scan finds no match, the original view stays in place and is not
					// bound to the ad.
					if (targetIndex != -1) {
						
						adContainerParent.removeView(ivAdImage);
						
						MediaView mediaView = new MediaView(adContainer.getContext());
						mediaView.setLayoutParams(layoutParams);
						mediaView.setId(resetViewId);
						
						ivAdImage = mediaView;
						adContainerParent.addView(ivAdImage, targetIndex);

					}
				} 
				
				if (ivAdImage instanceof MediaView) {
					((MediaView) ivAdImage).setNativeAd(mAd);
				} 
			}
			
			
			
			
			
			if(ratingBar != null){
				showRating(ratingBar);
			}
		}

		/**
		 * Linear scan by reference; returns -1 when the child is absent or the group is empty.
		 */
		private int getChildIndex(ViewGroup adContainer, View targetChild) {
			
			int i = 0, result = -1 ;
			while(i < adContainer.getChildCount()){
				View child = adContainer.getChildAt(i);
				if(child == targetChild){
					result = i;
					break;
				}
				i++;
			}
			return result;
		}

		@Override
		public String getAdTitle() {
			return mAd.getAdTitle();
		}

		@Override
		public void showRating(RatingBar ratingBar) {
			// The star count comes from the scale and the fill from the value, e.g. scale 5.0 and
			// value 4.3 give five stars with 4.3 filled; with no rating the bar is hidden.
			com.facebook.ads.NativeAd.Rating starRating = mAd.getAdStarRating();
			if (starRating != null) {
				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setNumStars((int) starRating.getScale());
				ratingBar.setRating((float) starRating.getValue());
			}else{
				ratingBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void applyAdView(View adContainer, List<View> otherRegisteViews) {
			doViewApply(adContainer);
			mAd.registerViewForInteraction(adContainer, otherRegisteViews);
			
			addAdChoicesView(adContainer);
			
		}

		@Override
		public void unregisteView(View adContainer) {
			mAd.unregisterView();
			
		}
		
	}
}
