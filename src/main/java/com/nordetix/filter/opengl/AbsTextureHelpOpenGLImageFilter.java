/*
 * Base for filters that bind extra helper textures: it adds setTextureAngle for their orientation
 * and leaves onInited empty for subclasses.
 */
package com.nordetix.filter.opengl;

public abstract class AbsTextureHelpOpenGLImageFilter extends AbsOpenGLImageFilter {

	public AbsTextureHelpOpenGLImageFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	@Override
	public abstract void onPreDrawArray();

	@Override
	public void onInited() {

	}

	/**
	 * 设置纹理的旋转角度
	 * 
	 * @param rotateValue
	 */
	public abstract void setTextureAngle(int rotateValue);
}
