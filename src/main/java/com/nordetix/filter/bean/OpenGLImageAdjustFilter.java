/*
 * Adjusts brightness, contrast, saturation, temperature, blur and sharpen together, with no shader
 * resource or config of its own. The setters store integer levels, and getOpenGLFilter divides
 * them by 100 when it builds a new ImageAdjustFilter. The setters must therefore be called before
 * filterBitmap for the values to take effect.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.ImageAdjustFilter;
import com.nordetix.filter.opengl.OpenGLFilterInf;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLImageAdjustFilter extends OpenGLFilter{
	private static final long serialVersionUID = 1L;
	/**
	 * Levels are divided by 100, so these defaults give 1.0 for brightness, contrast, saturation
	 * and temperature, and 0.0 for blur and sharpen.
	 */
	private static final int BRIGHTNESS_DEFAULT=100;
	private static final int CONTRAST_DEFAULT=100;
	private static final int SATURATION_DEFAULT=100;
	private static final int TEMPERATURE_DEFAULT=100;
	private static final int BLUR_DEFAULT=0;
	private static final int SHARPEN_DEFAULT=0;
	private int mBrightness=BRIGHTNESS_DEFAULT;
	private int mContrast=CONTRAST_DEFAULT;
	private int mSaturation=SATURATION_DEFAULT;
	private int mTemperature=TEMPERATURE_DEFAULT;
	private int mBlur=BLUR_DEFAULT;
	private int mSharpen=SHARPEN_DEFAULT;
	public OpenGLImageAdjustFilter() {
		// Uses zero for the name id, preview id and index, with a null shader path;
		// getFragmentShaderSource is never called in this class.
		super(0,0,0, null, false);
	}
	
	@Override
	public OpenGLFilterInf getOpenGLFilter(Context context)throws Exception {
		ImageAdjustFilter filter=new ImageAdjustFilter(context);
		filter.setBrightness(mBrightness/100f);
		filter.setBlur(mBlur/100f);
		filter.setContrast(mContrast/100f);
		filter.setSaturation(mSaturation/100f);
		filter.setSharpen(mSharpen/100f);
		filter.setTemperature(mTemperature/100f);
		return filter;
	}
	
	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource, boolean recyleSource) {
	    Bitmap result;
	    try{
	        result=doFilter(context, getOpenGLFilter(context), bitmapSource);
	    }catch (Throwable e) {
	        e.printStackTrace();
	        // On failure the caller gets back the unmodified source bitmap object.
	        result=bitmapSource;
        }
		return result;
	}
	
	@Override
	public boolean isFilterProgressAble() {
		return false;
	}
	
	@Override
	protected void onConfig(Context context, JSONObject config)throws JSONException {
		
	}
	public void setBrightness(int progress) {
		mBrightness=progress;
	}
	public void setContrast(int progress) {
		mContrast=progress;
	}
	public void setSaturation(int saturation) {
		mSaturation=saturation;
	}
	public void setTemperature(int temperature) {
		mTemperature=temperature;
	}
	public void setSharpen(int sharpen) {
		mSharpen=sharpen;
	}
	public void setBlur(int blur) {
		mBlur=blur;
	}

}
