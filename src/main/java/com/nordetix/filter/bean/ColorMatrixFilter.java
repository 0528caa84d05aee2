/*
 * Applies one fixed 4x5 color matrix to a bitmap by drawing it through a ColorMatrixColorFilter
 * onto a new ARGB_8888 bitmap of the same size. The matrix array is given to the constructor and
 * kept as is, so the filter reports no adjustable progress and ignores JSON config.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.json.JSONObject;

/**
 * 使用ColorMatrix进行的颜色矩阵滤镜
 */
public class ColorMatrixFilter extends Filter{
	private static final long serialVersionUID = 1L;
	
	private float[] mSrc;

	
	public ColorMatrixFilter(int filterNameResId, int filterPreviewResId, int filterIndex, float[] src) {
		super(filterNameResId, filterPreviewResId, filterIndex);
		this.mSrc = src;
	}
	

	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,
			boolean recyleSource) {
		final Canvas canvas = new Canvas();
		// A fresh destination is created on every call, so each result is independent of earlier
		// ones and of the source bitmap.
		Bitmap bitmapDst = Bitmap.createBitmap(bitmapSource.getWidth(), bitmapSource.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmapDst);

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(mSrc)));
		canvas.drawBitmap(bitmapSource, 0, 0, paint);
		// Detaches the destination from the canvas once drawing is finished.
		canvas.setBitmap(null);
		return bitmapDst;
	}

	@Override
	public boolean isFilterProgressAble() {
		return false;
	}

	@Override
	protected void onConfig(Context context, JSONObject jsonConfig) {
	}
}
