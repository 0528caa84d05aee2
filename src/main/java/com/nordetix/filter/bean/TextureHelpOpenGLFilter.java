/*
 * Base for filter beans whose GL filter binds helper textures: subclasses build an
 * AbsTextureHelpOpenGLImageFilter, and the two-argument getOpenGLFilter sets its rotation before
 * returning it. filterBitmap returns null whatever it is given, and isFilterProgressAble reports
 * false.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.AbsOpenGLImageFilter;
import com.nordetix.filter.opengl.AbsTextureHelpOpenGLImageFilter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TextureHelpOpenGLFilter extends OpenGLFilter {
	private static final long serialVersionUID = 1L;

	public TextureHelpOpenGLFilter(int filterNameResId, int filterPreviewResId, int filterIndex, String fragmentShaderSourcePath, boolean isDownload) {
		super(filterNameResId, filterPreviewResId, filterIndex, fragmentShaderSourcePath, isDownload);
	}

	@Override
	public Bitmap filterBitmap(Context context, Bitmap source, boolean recycleSource) {
		return null;
	}

	@Override
	protected abstract void onConfig(Context ctx, JSONObject config) throws JSONException;

	/**
	 * The angle is applied after the subclass factory returns; in FreedomFilter it is read only
	 * when the queued upload runs on the next draw, so setting it here still affects the uploaded
	 * textures.
	 */
	public AbsOpenGLImageFilter getOpenGLFilter(Context context, int rotateValue) throws Exception {
		AbsTextureHelpOpenGLImageFilter filter = getOpenGLFilter(context);
		filter.setTextureAngle(rotateValue);
		return filter;
	}

	@Override
	public abstract AbsTextureHelpOpenGLImageFilter getOpenGLFilter(Context context) throws Exception;

	@Override
	public boolean isFilterProgressAble() {
		return false;
	}

}
