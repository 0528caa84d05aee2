/*
 * Makes an ad container visible and sizes its image view to the full screen width, with height
 * equal to width times img_topage_ratio. It then has the NativeAd fill the container. Example: a
 * 1080 px wide screen with ratio 0.5 gives a 540 px high image.
 */
package com.nordetix.mirroreffect.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.ad.bean.NativeAd;

public class AdUtil {

	public static void applyAdView(Context ctx, NativeAd ad, View view,
			float img_topage_ratio, View ad_iv){
		int draw_img_top_width = ctx.getResources().getDisplayMetrics().widthPixels;
		int draw_img_top_height = (int)(draw_img_top_width * img_topage_ratio);

		view.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp2 = ad_iv.getLayoutParams();
		lp2.width = draw_img_top_width;
		lp2.height = draw_img_top_height;
		ad_iv.setLayoutParams(lp2);

		ad.applyAdView(view);
	}
}
