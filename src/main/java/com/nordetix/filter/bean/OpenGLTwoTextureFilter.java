/*
 * Blends the source with one overlay bitmap in a fragment shader. getOpenGLFilter builds the
 * shader object through the overridable getFilter, then sets the overlay and the intensity.
 * Subclasses can change only the construction step and still keep these two steps.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.AbsTextureHelpOpenGLImageFilter;
import com.nordetix.filter.opengl.TwoTextureFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenGLTwoTextureFilter extends TextureHelpOpenGLFilter {
    private static final long serialVersionUID = 1L;

    private String mFilterBitmapPath; 

    public OpenGLTwoTextureFilter(int filterNameResId,int filterPreviewResId,int filterIndex,String fragmentShaderSourcePath,String filterBitmapPath, boolean isDownload) {
        super(filterNameResId,filterPreviewResId,filterIndex,fragmentShaderSourcePath, isDownload);
        // For bundled filters this holds a resource id as a decimal string; downloaded filters get
        // a null overlay from getFilterBitmap.
        mFilterBitmapPath=filterBitmapPath;
    }
    @Override
    public Bitmap filterBitmap(Context context,Bitmap bitmapSource, boolean recyleSource) {
        Bitmap result ;
        try{
            result=doFilter(context, getOpenGLFilter(context), bitmapSource);
        }catch (Throwable e) {
            e.printStackTrace();
            // Returns the same source object when shader loading or rendering fails.
            result=bitmapSource;
        }
        return result;

    }
    
    protected TwoTextureFilter getFilter(Context context)throws Exception {
        return new TwoTextureFilter(getFragmentShaderSource(context));
    }

    @Override
    public boolean isFilterProgressAble() {
        return true;
    }

    @Override
    public AbsTextureHelpOpenGLImageFilter getOpenGLFilter(Context context)throws Exception {
        TwoTextureFilter result=getFilter(context);
        result.setFilterBitmap(getFilterBitmap(context,mFilterBitmapPath));
        // Intensity is progress divided by 100, so 50 gives 0.5.
        result.setSpecIntensity(getRealProgress()/100f);
        return result;
    }

    @Override
    protected void onConfig(Context context, JSONObject config)throws JSONException {
        
    }


}
