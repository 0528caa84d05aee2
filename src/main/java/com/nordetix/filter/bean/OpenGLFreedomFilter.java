/*
 * Shader filter whose uniforms and textures come from a JSON config. onConfig fills parallel name
 * and value arrays from argumentConfig, and parallel name and path arrays from textureConfig.
 * getOpenGLFilter hands both sets to a FreedomFilter, loading the bitmaps at that moment.
 * filterBitmap then sets the intensity from progress and renders, so onConfig must run before any
 * rendering.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.AbsOpenGLImageFilter;
import com.nordetix.filter.opengl.AbsTextureHelpOpenGLImageFilter;
import com.nordetix.filter.opengl.FreedomFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLFreedomFilter extends TextureHelpOpenGLFilter{
	private static final long serialVersionUID = 1L;

	private String[] mSpecialNames;
	
	private float[] mSpecialValues;

	private String[] mTextureNames;

	private String[] mTextureBitmapPaths;
	
	public OpenGLFreedomFilter(int filterNameResId,int filterPreviewResId,int filterIndex,String fragmentShaderSourcePath, boolean isDownload) {
		super(filterNameResId,filterPreviewResId,filterIndex,fragmentShaderSourcePath, isDownload);
	}
	
	@Override
	public AbsTextureHelpOpenGLImageFilter getOpenGLFilter(Context context)throws Exception {
		FreedomFilter filter=new FreedomFilter(getFragmentShaderSource(context));
		filter.setSpecialArguments(mSpecialNames, mSpecialValues);
		filter.setTexture(mTextureNames, getTextureBitmaps(context));
		return filter;
	}
	
	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource, boolean recyleSource) {
	    Bitmap result;
	    try{
	        AbsOpenGLImageFilter filter=getOpenGLFilter(context);
            // Intensity is progress divided by 100, so a progress of 75 gives 0.75.
            filter.setSpecIntensity(getRealProgress()/100f);
	        result=doFilter(context, filter, bitmapSource);
	    }catch (Throwable e) {
	        e.printStackTrace();
	        result=bitmapSource;
        }
		return result;
	}
	
	@Override
	public boolean isFilterProgressAble() {
		return true;
	}
	
	@Override
	protected void onConfig(Context context, JSONObject config) throws JSONException {
		JSONObject argumentCongfigs = config.getJSONObject("argumentConfig");
		JSONArray jsonArray = argumentCongfigs.names();
		// names() is null for an empty object, which leaves both argument arrays null.
		if (jsonArray != null) {
			mSpecialNames=new String[jsonArray.length()];
			mSpecialValues=new float[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				String key=jsonArray.getString(i);
				float defaultvale=(float) argumentCongfigs.getDouble(key);
				mSpecialNames[i]=key;
				mSpecialValues[i]=defaultvale;
			}
		}
		JSONObject textureConfig = config.getJSONObject("textureConfig");
		JSONArray textureNames = textureConfig.names();
		if (textureNames != null) {
			mTextureNames=new String[textureNames.length()];
			mTextureBitmapPaths=new String[textureNames.length()];
			for (int i = 0; i < textureNames.length(); i++) {
				String key=textureNames.getString(i);
				String pathUrl=textureConfig.getString(key);
				mTextureNames[i]=key;
				// For bundled filters the drawable name is turned into its resource id as a
				// decimal string, which getFilterBitmap later parses back; an unknown name gives
				// "0".
				mTextureBitmapPaths[i]=isDownload()?pathUrl:context.getResources().getIdentifier(pathUrl, "drawable", context.getPackageName())+"";
			}
		}
	}
	
	private Bitmap[] getTextureBitmaps(Context context){
		// Keeps the order of mTextureBitmapPaths, so result[i] lines up with mTextureNames[i];
		// downloaded entries come back null.
		Bitmap[] result=new Bitmap[mTextureBitmapPaths.length];
		for (int i = 0; i < result.length; i++) {
			result[i]=getFilterBitmap(context, mTextureBitmapPaths[i]);
		}
		return result;
	}

}
