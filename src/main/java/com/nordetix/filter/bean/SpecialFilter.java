/*
 * Maps each special shader effect to the filter class that implements it, and getFilter builds a
 * fresh instance of that class by reflection, so callers pick an effect by constant alone.
 */
package com.nordetix.filter.bean;

import com.nordetix.filter.opengl.BoxBlurFilter;
import com.nordetix.filter.opengl.OpenGLFilterInf;
import com.nordetix.filter.opengl.SharpenFilter;

import java.lang.reflect.InvocationTargetException;

/**
 * 特殊处理shader枚举 1.BlurFilterHorizontal、 BlurFilterVertical 横向，纵向模糊 2.
 * BoxBlurFilter 基于各向同性的Blur处理 3. SharpenFilter 锐化处理
 * 
 * 
 */
public enum SpecialFilter {
	BLUR(BoxBlurFilter.class), BLUR_HOR(BoxBlurFilter.BlurFilterHorizontal.class), BLUR_VER(BoxBlurFilter.BlurFilterVertical.class), SHARPEN(SharpenFilter.class);

	/**
	 * Set once by the constructor; the class must have a public no-argument constructor, because
	 * getFilter looks one up.
	 */
	private Class<? extends OpenGLFilterInf> mFilterClass;

	private SpecialFilter(Class<? extends OpenGLFilterInf> filterClazz) {
		mFilterClass = filterClazz;
	}

	public OpenGLFilterInf getFilter() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		// Each call returns a new instance; without a public no-argument constructor this throws
		// NoSuchMethodException.
		return mFilterClass.getConstructor().newInstance();
	}
}
