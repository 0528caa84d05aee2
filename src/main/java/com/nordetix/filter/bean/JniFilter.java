/*
 * Runs a filter through the native image processor. It allocates an ARGB_8888 output the same size
 * as the source, then calls start, filter and end on the shared processing manager in that order,
 * each keyed by this filter's index. The app's assets are passed to the filter step.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.photo.process.ImageProcessManager;

import org.json.JSONObject;

public class JniFilter extends Filter{
	private static final long serialVersionUID = 1L;

		public JniFilter(int filterNameResId,int filterPreviewResId,int filterIndex) {
			super(filterNameResId,filterPreviewResId,filterIndex);
		}
		@Override
		public Bitmap filterBitmap(Context context, Bitmap bitmapSource,boolean recyleSource) {
			Bitmap filterBitmap=Bitmap.createBitmap(bitmapSource.getWidth(),bitmapSource.getHeight(), Bitmap.Config.ARGB_8888);
			ImageProcessManager.getInstance().StartImageFilter(bitmapSource, filterBitmap, bitmapSource.getWidth(), bitmapSource.getHeight(), getFilterIndex());
			ImageProcessManager.getInstance().ImageFilter(bitmapSource, filterBitmap, getFilterIndex(), context.getApplicationContext().getAssets());
			ImageProcessManager.getInstance().EndImageFilter(getFilterIndex());
			// The source is recycled only after EndImageFilter, because the start and filter steps
			// are both given the source bitmap.
			if(recyleSource){
				bitmapSource.recycle();
			}
			return filterBitmap;
		}
		@Override
		public boolean isFilterProgressAble() {
			return false;
		}
		@Override
		protected void onConfig(Context context, JSONObject config) {
			
		}
		
	}
