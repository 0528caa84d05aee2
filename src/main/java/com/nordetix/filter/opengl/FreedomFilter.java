/*
 * Samples caller-supplied bitmaps as extra textures alongside the input image, together with a
 * specIntensity uniform and optional named float uniforms. setTexture must be called before init,
 * because onInited indexes the name and location arrays it creates. The bitmaps are uploaded on
 * the GL thread at the next draw, rotated by the angle from setTextureAngle. onPreDrawArray then
 * binds texture i to unit 1+i and leaves unit 0 to the input image.
 */
package com.nordetix.filter.opengl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

/**
 * 可自由控制Texture的Fiilter 。<br>
 * 使用时，设置#setSpecIntensity 强度值。 #setTexture 纹理数组以及纹理的名字
 * 
 * 
 */
public class FreedomFilter extends AbsTextureHelpOpenGLImageFilter {

	public FreedomFilter(String fragmentShader) {
		super(AbsOpenGLImageFilter.NO_FILTER_VERTEX_SHADER, fragmentShader);
	}

	private float mSpecIntensity = 1.0f;
	private int mSpecIntensityLocation;
	private int[] mTextures;
	private int[] mTextureLocations;
	private String[] mShaderTextureNames;

	/**
	 * Extra textures start at unit 1 because the base draw binds the input image to unit 0.
	 */
	private static final int GL_TEXTURE_NUMBER = GLES20.GL_TEXTURE1;

	private int[] mSpecialArgumentLocations;
	private String[] mSpecialArgumentNames;
	private float[] mSpecialArgumentValues;

	@Override
	public void onPreDrawArray() {
		GLES20.glUniform1f(mSpecIntensityLocation, mSpecIntensity);
		int availableTextTures = mTextures.length;
		for (int i = 0; i < availableTextTures; i++) {
			int textTure = mTextures[i];
			// -1 marks a texture that has not been uploaded yet; it is skipped so that no invalid
			// name is bound.
			if (-1 != textTure) {
				GLES20.glActiveTexture(GL_TEXTURE_NUMBER + i);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textTure);
				// The sampler value 1+i matches GL_TEXTURE1+i above; the third texture (i=2), for
				// example, uses unit 3.
				GLES20.glUniform1i(mTextureLocations[i], 1 + i);
			}
		}
	}

	@Override
	public void destroy() {
		// Frees the helper textures before the base class deletes the program.
		OpenGLUtils.deleteTexture(mTextures);
		super.destroy();
	}

	@Override
	public void onInited() {
		mSpecIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "specIntensity");
		for (int i = 0; i < mShaderTextureNames.length; i++) {
			mTextureLocations[i] = GLES20.glGetUniformLocation(getProgram(), mShaderTextureNames[i]);
		}
		if (isHasSpecialArguments()) {
			for (int i = 0; i < mSpecialArgumentNames.length; i++) {
				mSpecialArgumentLocations[i] = GLES20.glGetUniformLocation(getProgram(), mSpecialArgumentNames[i]);
			}
			for (int i = 0; i < mSpecialArgumentLocations.length; i++) {
				setFloat(mSpecialArgumentLocations[i], mSpecialArgumentValues[i]);
			}
		}
	}

	/**
	 * 设置使用过的纹理内容。
	 * 
	 * @param mShaderTextureNames
	 * @param textureBitmap
	 */
	public void setTexture(final String[] mShaderTextureNames, final Bitmap[] textureBitmap) {
		this.mShaderTextureNames = mShaderTextureNames;

		mTextureLocations = new int[this.mShaderTextureNames.length];

		// Every slot starts at -1 so that the queued task uploads each one and onPreDrawArray
		// skips it until then.
		mTextures = new int[mShaderTextureNames.length];
		for (int i = 0; i < mTextures.length; i++) {
			mTextures[i] = -1;
		}
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < mTextures.length; i++) {
					if (mTextures[i] == -1) {
						Bitmap bitmap = textureBitmap[i];
						Matrix mx = new Matrix();
						// The angle is read when the task runs on the GL thread, not when
						// setTexture is called.
						mx.postRotate(mOreitation);
						// A rotated copy is made only when the angle is non-zero and the bitmap is
						// taller than one pixel; otherwise the original bitmap is uploaded.
						Bitmap selectImageBitmap = mOreitation != 0 && bitmap.getHeight() > 1 ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
								bitmap.getHeight(), mx, true) : bitmap;
						mTextures[i] = OpenGLUtils.loadTexture(selectImageBitmap, mTextures[i]);
					}
				}
			}
		});
	}

	@Override
	public void setSpecIntensity(float specIntensity) {
		this.mSpecIntensity = specIntensity;
	}

	private boolean isHasSpecialArguments() {
		return mSpecialArgumentLocations != null && mSpecialArgumentNames != null && mSpecialArgumentValues != null
				&& mSpecialArgumentLocations.length == mSpecialArgumentNames.length && mSpecialArgumentLocations.length == mSpecialArgumentValues.length;
	}

	public void setSpecialArguments(String[] names, float[] values) {
		mSpecialArgumentNames = names;
		mSpecialArgumentValues = values;
		mSpecialArgumentLocations = new int[mSpecialArgumentNames.length];
	}

	private float mOreitation;

	@Override
	public void setTextureAngle(int rotateValue) {
		this.mOreitation = rotateValue;
	}

}
