/*
 * Describes one background category entry and builds the fixed list of entries. getBgList returns
 * a default entry, then a color entry, then eleven image entries. backgroundCategory tells which
 * of the three kinds an entry is. For image entries, cateId holds an ImageBackgroundCategory id
 * that tells them apart.
 */
package com.lanteza.photocollage.bean;

import android.content.Context;

import com.nordetix.ad.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundCategory {
	/**
	 * Kinds stored in backgroundCategory. getBgList uses DEFAULT and COLOR once each, and IMAGE
	 * for the other eleven entries.
	 */
	public static final int BACKGROUND_CATE_DEFAULT = -1;
	public static final int BACKGROUND_CATE_COLOR = 0;
	public static final int BACKGROUND_CATE_IMAGE = 1;
	
	private int backgroundCategory;
	private String cateName;
	private String cateIconPath;
	/**
	 * Id within the kind. The color entry has cateId 0, the same value as
	 * ImageBackgroundCategory.CATEGORY_DOT, so a lookup by cateId must check backgroundCategory
	 * first or the two entries would match.
	 */
	private int cateId;
	/**
	 * The initializer has no lasting effect, because the constructor always assigns this field
	 * from packaged.
	 */
	private boolean isPackaged = true;
	
	/**
	 * Drawable resource for the entry's icon. Every entry built by getBgList sets it, while
	 * cateIconPath stays null for all of them.
	 */
	private int cateIconResId;

	/**
	 * The parameters do not follow field order: bgCate is the kind, cateId is the id within it,
	 * and resId is stored as cateIconResId.
	 */
	public BackgroundCategory(int bgCate, int cateId, String cateName, String cateIconPath, boolean packaged, int resId) {
		this.backgroundCategory = bgCate;
		this.cateName = cateName;
		this.cateIconPath = cateIconPath;
		this.isPackaged = packaged;
		this.cateIconResId = resId;
		this.cateId = cateId;
	}

	public int getBackgroundCategory() {
		return backgroundCategory;
	}

	public int getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public String getCateIconPath() {
		return cateIconPath;
	}

	public boolean isPackaged() {
		return isPackaged;
	}

	public int getCateIconResId() {
		return cateIconResId;
	}
	
	/**
	 * Builds a fresh list of 13 entries on each call, in display order. The Context is used only
	 * to read the name string for the first two entries; image entries get a null name.
	 */
	public static List<BackgroundCategory> getBgList(Context context) {
		List<BackgroundCategory> categories = new ArrayList<BackgroundCategory>();
		categories.add(new BackgroundCategory(BACKGROUND_CATE_DEFAULT, -1, context.getString(R.string.app_name), null, true, com.nordetix.mirroreffect.R.drawable.listitem_bg_default));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_COLOR, 0, context.getString(R.string.app_name), null, true, com.nordetix.mirroreffect.R.drawable.listitem_bg_color));
		// Image entries carry no name or icon path, only a packaged preview drawable.
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_HAND_PAINTED, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_hand_painted));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_NAVY, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_navy));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_PINK, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_pink));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_CLASSICAL, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_classical));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_DOT, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_dot));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_RECT, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_rect));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_STRIPE, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_stripe));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_FRESH, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_fresh));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_TRUTH, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_truth));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_RULE_IMAGE, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_rule_image));
		categories.add(new BackgroundCategory(BACKGROUND_CATE_IMAGE, ImageBackgroundCategory.CATEGORY_CARTON, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_carton));
		return categories;
	}
}
