/*
 * Shared constants: analytics and ad keys, move-mode codes, request codes and URL-encoded Play
 * Store referrer strings.
 */
package com.nordetix.mirroreffect.util;

public interface Constant {
	
	String FLURRY_KEY = "YOUR_FLURRY_KEY";
	String FACEBOOK_BANNER_EDIT_PAGE_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
	
	/**
	 * MOVE_NORMAL through MOVE_DOWN run 0 to 6 in the same order as Data.functions, so each can
	 * index that icon array.
	 */
	int MOVE_NORMAL = 0;
	int MOVE_BIG = 1;
	int MOVE_SMALL = 2;
	int MOVE_LEFT = 3;
	int MOVE_RIGHT = 4;
	int MOVE_UP = 5;
	int MOVE_DOWN = 6;
	int MIRROR_VIEW = 1080;
	
	int CROP = 0;
	
	int REQUEST_CODE_SHARE = 10;
	
	// google play url referrers
	String MORE = "referrer=utm_source%3DMirrorGrid%26utm_medium%3Dmore";
	String SHARE = "referrer=utm_source%3DMirrorGrid%26utm_medium%3Dshare";
	String MOREAPP = "referrer=utm_source%3DMirrorGrid%26utm_medium%3Dmoreapps";
}
