/*
 * Sorts numeric filter indices into families by fixed ranges and maps an index to a string
 * resource for its display name. The ranges nest rather than split the numbers apart: every index
 * from 4000 to 4999 counts as OpenGL and may also fall in one narrower family. Callers that test
 * several predicates must test the narrower ones in the order they need.
 */
package com.nordetix.filter.bean;

import android.content.Context;

import com.nordetix.image.filter.R;

class FilterIndexHelper {
	protected static boolean isLineImageShader(int filterIndex){
		return filterIndex >= 4000 && filterIndex < 4100;
	}
	protected static boolean isLightingImageShader(int filterIndex){
		return filterIndex >= 4100 && filterIndex < 4200;
	}
	
	protected static boolean isSingleTextureShader(int filterIndex){
	    return filterIndex >= 4800 && filterIndex < 5000;
	}
	
	protected static boolean isGradientFilter(int filterIndex){
		return filterIndex >= 4700 && filterIndex < 4800;
	}
	
	protected static boolean isJniFilter(int filterIndex){
		// Has no lower bound, so 0 and negative indices also count as JNI filters.
		return filterIndex < 3000;
	}
	protected static boolean isColorMatrixFilter(int filterIndex){
		return filterIndex < 4000 && filterIndex >= 3000; 
	}
	
	protected static boolean isOpenGLFilter(int filterIndex){
		return filterIndex < 5000 && filterIndex >= 4000; 
	}
	protected static boolean isSpecialShader(int filterIndex){
		// These four indices also fall in other families: 4020 to 4022 pass isLineImageShader and
		// 4996 passes isSingleTextureShader.
		return filterIndex == 4020 || filterIndex == 4021 || filterIndex == 4022 || filterIndex == 4996;
	}
	 protected static boolean isMultiplyTextureFilter(int filterIndex){
	     return filterIndex >= 4600 && filterIndex < 4700; 
	 }
	 protected static boolean isFreedomFilter(int filterIndex){
	     return filterIndex >= 4500 && filterIndex < 4600 ;
	 }
	 protected static boolean isLayerFilter(int filterIndex){
	     // This range lies inside the freedom range, so 4520 passes both this check and
	     // isFreedomFilter, while 4570 passes only isFreedomFilter.
	     return filterIndex >= 4500 && filterIndex < 4550 ;
	 }
	 public static int getFilterNameResId(Context context, int filterIndex) {
	     // Looks up a string resource named from the index, e.g. index 3005 looks for
	     // "com_nordetix_filter_3005"; getIdentifier returns 0 when there is none, which falls
	     // back to the default name.
	     int result = context.getResources().getIdentifier("com_nordetix_filter_" + filterIndex, "string", context.getPackageName());
	     if (result == 0) {
	         result = R.string.com_nordetix_filter_0;
	     }
	     return result;
	 }
}
