/*
 * Collects a vertex shader, a fragment shader, a config string, ordered float arguments and 16-bit
 * textures. It then hands the shaders, their lengths and the two list sizes to a native method
 * that filters an image file given by path. Arguments and textures keep their insertion order, and
 * getArgument and getTexture return them by zero-based position.
 */
package com.nordetix.filter.bean;

import java.util.ArrayList;
import java.util.List;

public class OpenGLNative {
    private String vertextShader;
    private String fragmentShader;
    private String config;
    private List<ArgumentNative> mArguments = new ArrayList<ArgumentNative>();
    private List<TextureNative> mTextures = new ArrayList<TextureNative>();
    
    public OpenGLNative(String vertextShader, String fragmentShader,String config) {
        this.vertextShader=vertextShader;
        this.fragmentShader=fragmentShader;
        this.config=config;
        
    }
    
    

    public String getVertextShader() {
        return vertextShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }
    
    public String getConfig() {
        return config;
    }
    
    public TextureNative getTexture(int index){
        return mTextures.get(index);
    }
    
    public void applyFilterWidthBitmap(String sourcePath,int bmpWidth,int bmpHeight, int defaultExifDegree) {
        // Both shader strings must be non-null, since their lengths are taken here. The counts
        // passed are the current list sizes, so add the arguments and textures first.
        applyFilterWithBitmap(sourcePath, bmpWidth, bmpHeight, defaultExifDegree, vertextShader, 
                vertextShader.length(),fragmentShader,fragmentShader.length(), mArguments.size(), mTextures.size());
    }
    
    public void addArguments(String key,float value) {
        mArguments.add(new ArgumentNative(key, value));
    }
    
    /**
     * Each call appends, so adding the same material name twice keeps both entries.
     */
    public void addTexture(short[] data,int width,int height,String materialName) {
        mTextures.add(new TextureNative(materialName, data, width, height));
    }
    
    public ArgumentNative getArgument(int position){
        return mArguments.get(position);
    }
    
    private native void applyFilterWithBitmap(String path,int width,int height,int defaultExifDegree,String vertextShader,int vertextShaderLength,String fragmentShader,int fragmentShaderLength,int argumentSize,int textureSize);
   
}
