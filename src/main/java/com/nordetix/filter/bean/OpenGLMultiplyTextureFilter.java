/*
 * Shader filter that multiplies in a set of named textures read from the textureConfig object of
 * its JSON config. onConfig builds parallel name and path arrays, and getOpenGLFilter loads the
 * bitmaps and attaches them to a MultiplyTextureFilter. filterBitmap sets the intensity from
 * progress before rendering.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.AbsOpenGLImageFilter;
import com.nordetix.filter.opengl.AbsTextureHelpOpenGLImageFilter;
import com.nordetix.filter.opengl.MultiplyTextureFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLMultiplyTextureFilter extends TextureHelpOpenGLFilter{
	private static final long serialVersionUID = 1L;
	
	private String[] mTextureNames;
	
	private String[] mTextureBitmapPaths;

	public OpenGLMultiplyTextureFilter(int filterNameResId,int filterPreviewResId,int filterIndex,String fragmentShaderSourcePath,boolean isDownload) {
		super(filterNameResId,filterPreviewResId,filterIndex,fragmentShaderSourcePath,isDownload);
	}

	@Override
	public AbsTextureHelpOpenGLImageFilter getOpenGLFilter(Context context)throws Exception {
		MultiplyTextureFilter filter=new MultiplyTextureFilter(getFragmentShaderSource(context));
		// Names and bitmaps are passed as parallel arrays and matched by position.
		filter.addTexture(mTextureNames, getTextureBitmaps(context));
		return filter;
	}

	@Override
	public Bitmap filterBitmap(Context context, Bitmap bitmapSource,boolean recyleSource) {
	    Bitmap result;
	    try{
	        AbsOpenGLImageFilter filter=getOpenGLFilter(context);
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
	
	private Bitmap[] getTextureBitmaps(Context context){
		// Downloaded paths give null entries, because getFilterBitmap decodes only bundled
		// resources.
		Bitmap[] result=new Bitmap[mTextureBitmapPaths.length];
		for (int i = 0; i < result.length; i++) {
			result[i]=getFilterBitmap(context, mTextureBitmapPaths[i]);
		}
		return result;
	}

	@Override
	protected void onConfig(Context context, JSONObject config) throws JSONException {
		JSONObject textureConfig = config.getJSONObject("textureConfig");
		JSONArray textureNames = textureConfig.names();
		// An empty textureConfig makes names() return null, which leaves both arrays null.
		if (textureNames != null) {
			mTextureNames=new String[textureNames.length()];
			mTextureBitmapPaths=new String[textureNames.length()];
			for (int i = 0; i < textureNames.length(); i++) {
				String key=textureNames.getString(i);
				String pathUrl=textureConfig.getString(key);
				mTextureNames[i]=key;
				// A bundled texture is stored as its drawable resource id in decimal, for example
				// "0" when the name is not found.
				mTextureBitmapPaths[i]=isDownload()?pathUrl:context.getResources().getIdentifier(pathUrl, "drawable", context.getPackageName())+"";
			}
		}
	}
}
