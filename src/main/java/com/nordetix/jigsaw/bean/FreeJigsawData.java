/*
 * Template data with a fixed preview drawable and an image count of 9. Its createJigsawTemplate
 * returns null, so callers building a template from this type get no JigsawTemplate back.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nordetix.ad.R;

import java.util.List;

public class FreeJigsawData extends AbsJigsawData {

	private static final long serialVersionUID = 1L;

	public FreeJigsawData(int id) {
		super(id);
	}

	@Override
	public Drawable getPreviewDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
	}

	@Override
	public JigsawTemplate createJigsawTemplate(Context context,
			List<String> imagePathlist) {
		return null;
	}

	@Override
	public int getImageCount() {
		return 9;
	}

	

}
