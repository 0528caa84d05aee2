package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.OpenGLFilterInf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts a SpecialFilter to the OpenGL rendering path. It asks the wrapped object for its
 * OpenGLFilterInf, sets the intensity from the filter progress and renders it through doFilter.
 */
public class OpenGLSpecialFilter extends OpenGLFilter{
	private static final long serialVersionUID = 1L;

	public OpenGLSpecialFilter(SpecialFilter filter) {
		// Passes no name, preview, index or shader path, because the shader object comes from the
		// wrapped filter.
		super(0, 0, 0, null, false);
		mFilter=filter;
	}
	
	private SpecialFilter mFilter;
	
	@Override
	public OpenGLFilterInf getOpenGLFilter(Context context) throws Exception {
		OpenGLFilterInf result= mFilter.getFilter();
		// Intensity is getFilterProgress divided by 100, so 60 gives 0.6.
		result.setSpecIntensity(getFilterProgress()/100f);
		return result;
	}

	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,boolean recyleSource) {
	    Bitmap result;
	    try{
	        result=doFilter(context, getOpenGLFilter(context), bitmapSource);
	    }catch (Throwable e) {
	        e.printStackTrace();
	        // Failures return the source bitmap object unchanged.
	        result=bitmapSource;
        }
		return result;
	}

	@Override
	public boolean isFilterProgressAble() {
		return true;
	}

	@Override
	protected void onConfig(Context context, JSONObject config)throws JSONException {
		
	}



}
