/*
 * Base for filters drawn by an OpenGL fragment shader. Subclasses build an OpenGLFilterInf in
 * getOpenGLFilter, usually starting from getFragmentShaderSource, and pass it to doFilter, which
 * renders the source bitmap offscreen and returns the result. Shader text and texture bitmaps come
 * from app resources whose ids are stored as decimal strings. For downloaded filters neither
 * loader reads anything.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nordetix.filter.opengl.FileEncoder;
import com.nordetix.filter.opengl.OpenGLFilterInf;
import com.nordetix.filter.opengl.PixelBuffer;
import com.nordetix.filter.opengl.RCFilterRender;
import com.nordetix.image.filter.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class OpenGLFilter extends Filter{
	private static final long serialVersionUID = 1L;
	private String mFragmentShaderSourcePath;
	private boolean isDownload;
	/**
	 * Shared by all instances and keyed by the path string, so filters that name the same shader
	 * decode it only once per process.
	 */
	protected static Map<String,String> mFragmentShaderSourceCache=new HashMap<String, String>();
	public OpenGLFilter(int filterNameResId,int filterPreviewResId,int filterIndex,String fragmentShaderSourcePath, boolean isDownload) {
		super(filterNameResId,filterPreviewResId,filterIndex);
		mFragmentShaderSourcePath=fragmentShaderSourcePath;
		this.isDownload=isDownload;
	}
	// Shader sources are stored 3DES-encrypted in raw resources and cached after decoding
	protected String getFragmentShaderSource(Context context) throws Exception{
		String result=mFragmentShaderSourceCache.get(mFragmentShaderSourcePath);
		// An empty cached string counts as a miss, so the shader would be decoded again.
		if(TextUtils.isEmpty(result)){
			byte[] data=null;
			// For downloaded filters the data stays null and nothing is cached, so the method
			// returns null unless the cache already holds this path.
			if(!isDownload){
				data=loadStreamData(context.getResources().openRawResource(Integer.parseInt(mFragmentShaderSourcePath)));
			}
			if(data!=null){
				byte[] key = loadStreamData(context.getResources().openRawResource(R.raw.key));
				byte[] keyIv = loadStreamData(context.getResources().openRawResource(R.raw.keyiv));
				result= new String(FileEncoder.des3DecodeCBC(key,keyIv,data), "UTF-8");
				mFragmentShaderSourceCache.put(mFragmentShaderSourcePath, result);
			}
		}
		return result;
	}
	
	 private byte[] loadStreamData(InputStream in) throws IOException {
		 ByteArrayOutputStream bos = new ByteArrayOutputStream();
		 byte[] buffer = new byte[1024];
		 int len;
	     // Copies the stream in 1024-byte chunks until read returns -1, then closes the input
	     // stream.
	     while ((len = in.read(buffer)) != -1) {
	    	 bos.write(buffer, 0, len);
	     }
	     in.close();
	     bos.flush();
	     bos.close();
	     return bos.toByteArray();
	}
	public boolean isDownload() {
		return isDownload;
	}
	protected Bitmap getFilterBitmap(Context context,String bitmapPah){
		Bitmap result=null;
		if (!isDownload()) {
			result=BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(bitmapPah));
		} 
		return result;
	}
	protected Bitmap doFilter(Context context,OpenGLFilterInf rcOpenGLImageFilter,Bitmap bitmapSource){
		
		PixelBuffer mPixelBuffer = new PixelBuffer(bitmapSource.getWidth(), bitmapSource.getHeight());
		RCFilterRender mRenderer = new RCFilterRender(bitmapSource, true);
		mRenderer.setFilter(rcOpenGLImageFilter);
		mPixelBuffer.setRenderer(mRenderer);
		// The rendered bitmap is read out first; after that the renderer is destroyed, and then
		// the pixel buffer.
		Bitmap result=mPixelBuffer.getBitmap();
		result.setHasAlpha(false);
		mRenderer.destroy();
		mPixelBuffer.destroy();
		return result;
	}
	public abstract OpenGLFilterInf getOpenGLFilter(Context context)throws Exception;
}
