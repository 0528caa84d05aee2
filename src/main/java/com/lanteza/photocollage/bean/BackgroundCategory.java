package com.lanteza.photocollage.bean;

import android.content.Context;

import com.nordetix.ad.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundCategory {
	public static final int BACKGROUND_CATE_DEFAULT = -1;
	public static final int BACKGROUND_CATE_COLOR = 0;
	public static final int BACKGROUND_CATE_IMAGE = 1;
	
	private int backgroundCategory;
	private String cateName;
	private String cateIconPath;
	private int cateId;
	private boolean isPackaged = true;
	
	private int cateIconResId;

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
	 * Builds the fixed category list in display order, with the default entry first and the color
	 * entry second, then image categories. The list position is not the cate id: image entries are
	 * ordered 8, 9, 10, 7, 0, 1, 4, 5, 6, 2, 3.
	 */
	public static List<BackgroundCategory> getBgList(Context context) {
		List<BackgroundCategory> categories = new ArrayList<BackgroundCategory>();
		// The default and color entries share cate ids -1 and 0 with their category constants;
		// color's id 0 also equals the dot image category's id, so a lookup must check the
		// category as well as the id.
		BackgroundCategory bc0 = new BackgroundCategory(BACKGROUND_CATE_DEFAULT, -1, context.getString(R.string.app_name), null, true, com.nordetix.mirroreffect.R.drawable.listitem_bg_default);
		categories.add(bc0);
		BackgroundCategory bc1 = new BackgroundCategory(BACKGROUND_CATE_COLOR, 0, context.getString(R.string.app_name), null, true, com.nordetix.mirroreffect.R.drawable.listitem_bg_color);
		categories.add(bc1);
		// Image entries carry no name or icon path, only a packaged preview drawable; their cate
		// ids match the constants in ImageBackgroundCategory.
		BackgroundCategory bc8 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 8, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_hand_painted);
		categories.add(bc8);
		BackgroundCategory bc9 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 9, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_navy);
		categories.add(bc9);
		BackgroundCategory bc10 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 10, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_pink);
		categories.add(bc10);
		BackgroundCategory bc7 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 7, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_classical);
		categories.add(bc7);
		// The variable names do not match the ids: bc6 holds id 0 (dot), and bc5, bc4, bc3 and bc2
		// hold ids 1, 4, 5 and 6.
		BackgroundCategory bc6 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 0, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_dot);
		categories.add(bc6);
		BackgroundCategory bc5 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 1, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_rect);
		categories.add(bc5);
		BackgroundCategory bc4 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 4, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_stripe);
		categories.add(bc4);
		BackgroundCategory bc3 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 5, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_fresh);
		categories.add(bc3);
		BackgroundCategory bc2 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 6, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_truth);
		categories.add(bc2);
		BackgroundCategory bc22 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 2, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_rule_image);
		categories.add(bc22);
		BackgroundCategory bc23 = new BackgroundCategory(BACKGROUND_CATE_IMAGE, 3, null, null, true, com.nordetix.mirroreffect.R.drawable.bg_category_preview_carton);
		categories.add(bc23);
		return categories;
	}
}
