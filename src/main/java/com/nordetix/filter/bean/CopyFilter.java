/*
 * Returns a plain copy of the source with no color change, always using filter index -1. Its
 * loading color is a fixed dark gray instead of a color resource looked up by index.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.json.JSONObject;

/**
 * 返回一份拷贝的位图,不做任何filter处理
 */
public class CopyFilter extends Filter{
	private static final long serialVersionUID = 1L;
	
	public CopyFilter(int filterNameResId, int filterPreviewResId) {
		super(filterNameResId, filterPreviewResId, -1);
	}
	

	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,
			boolean recyleSource) {
		// The copy is mutable and in RGB_565, which has no alpha channel, so transparency in the
		// source is lost.
		return bitmapSource.copy(Bitmap.Config.RGB_565, true);
	}

	@Override
	public boolean isFilterProgressAble() {
		return false;
	}

	@Override
	protected void onConfig(Context context, JSONObject jsonConfig) {
	}

	/* (non-Javadoc)
	 * @see com.nordetix.filter.bean.Filter#getFilterSimpleColor(android.content.Context)
	 */
	@Override
	public int getFilterSimpleColor(Context context) {
		return Color.parseColor("#292929");
	}
}
