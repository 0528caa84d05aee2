/*
 * Renders one fragment shader over the source, with intensity taken from progress; it reads no
 * config and attaches no extra textures.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.AbsOpenGLImageFilter;
import com.nordetix.filter.opengl.SingleTextureFilter;

import org.json.JSONObject;

public class OpenGLSingleTextureFilter extends OpenGLFilter {
    private static final long serialVersionUID = 1L;
    public OpenGLSingleTextureFilter(int filterNameResId,int filterPreviewResId,int filterIndex,String fragmentShaderSourcePath,boolean isDownload) {
        super(filterNameResId, filterPreviewResId, filterIndex, fragmentShaderSourcePath, isDownload);
    }

    @Override
    public Bitmap filterBitmap(Context context, Bitmap bitmapSource,boolean recyleSource) {
        Bitmap result;
        try{
            result=doFilter(context, getOpenGLFilter(context), bitmapSource);
        }catch (Throwable e) {
            e.printStackTrace();
            // Any failure while building or rendering returns the source bitmap object unchanged.
            result=bitmapSource;
        }
        return result;
    }

    @Override
    public boolean isFilterProgressAble() {
        return true;
    }

    @Override
    public AbsOpenGLImageFilter getOpenGLFilter(Context context)throws Exception {
        AbsOpenGLImageFilter result=new SingleTextureFilter(getFragmentShaderSource(context));
        // Intensity is progress divided by 100, so 40 gives 0.4. A new filter object is built on
        // every call from the cached shader text.
        result.setSpecIntensity(getRealProgress()/100f);
        return result;
    }

    @Override
    protected void onConfig(Context context, JSONObject config) {
        
    }

}
