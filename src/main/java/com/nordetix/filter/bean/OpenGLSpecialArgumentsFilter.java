/*
 * Two-texture shader filter that also feeds named float uniforms from the argumentConfig object of
 * its JSON config. It overrides only the factory step, so the parent still attaches the overlay
 * bitmap and sets the intensity after getFilter returns.
 */
package com.nordetix.filter.bean;

import android.content.Context;

import com.nordetix.filter.opengl.AnyArgumentSpecicalFilter;
import com.nordetix.filter.opengl.TwoTextureFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLSpecialArgumentsFilter extends OpenGLTwoTextureFilter {

	private String[] mSpecialNames;
	
	private float[] mSpecialValues;
	
	private static final long serialVersionUID = 1L;

	public OpenGLSpecialArgumentsFilter(int filterNameResId,int filterPreviewResId,int filterIndex,String fragmentShaderSourcePath, String filterBitmapPath,boolean isDownload) {
		super(filterNameResId,filterPreviewResId, filterIndex,fragmentShaderSourcePath,filterBitmapPath, isDownload);
	}
	
	@Override
	protected TwoTextureFilter getFilter(Context context)throws Exception {
		AnyArgumentSpecicalFilter filter=new AnyArgumentSpecicalFilter(getFragmentShaderSource(context));
		// The arrays stay null until onConfig has run with a non-empty argumentConfig.
		filter.setSpecialArguments(mSpecialNames,mSpecialValues);
		return filter;
	}

	@Override
	protected void onConfig(Context context, JSONObject config) throws JSONException {
		JSONObject argumentCongfigs = config.getJSONObject("argumentConfig");
		JSONArray jsonArray = argumentCongfigs.names();
		if (jsonArray != null) {
			mSpecialNames=new String[jsonArray.length()];
			mSpecialValues=new float[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				String key=jsonArray.getString(i);
				// Values are narrowed from double to float, and each name is stored at the same
				// index as its value.
				float defaultvale=(float) argumentCongfigs.getDouble(key);
				mSpecialNames[i]=key;
				mSpecialValues[i]=defaultvale;
			}
		}
	}

}
