/*
 * Ids 0 to 10 for the image background categories. BackgroundCategory stores them in cateId and
 * lists them in its own order, starting with CATEGORY_HAND_PAINTED rather than by value.
 */
package com.lanteza.photocollage.bean;

public class ImageBackgroundCategory {

	public static final int CATEGORY_DOT = 0;
	public static final int CATEGORY_RECT = 1;
	public static final int CATEGORY_RULE_IMAGE = 2;
	public static final int CATEGORY_CARTON = 3;
	public static final int CATEGORY_STRIPE = 4;
	public static final int CATEGORY_FRESH = 5;
	public static final int CATEGORY_TRUTH = 6;
	public static final int CATEGORY_CLASSICAL = 7;
	public static final int CATEGORY_HAND_PAINTED = 8;
	public static final int CATEGORY_NAVY = 9;
	public static final int CATEGORY_PINK = 10;

}
