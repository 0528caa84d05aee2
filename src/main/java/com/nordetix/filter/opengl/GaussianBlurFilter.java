/*
 * Builds a blur as a one-stage OpenGLFilterGroup: the constructor loads a raw fragment shader and
 * wraps it in BlurFilter, and the lifecycle and parameter calls go to that group. The intensity
 * becomes the texcoordOffset uniform and is used for both axes.
 */
package com.nordetix.filter.opengl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import com.nordetix.image.filter.R;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongCall")
public class GaussianBlurFilter implements OpenGLFilterInf {

	/**
	 * Reads the shader resource at once, so a failed read throws IOException before any GL work is
	 * done.
	 */
	public GaussianBlurFilter(Context context) throws IOException {
		super();
		String shader = OpenGLUtils.loadRawSource(context, R.raw.com_nordetix_filter_config_4500);
		AbsOpenGLImageFilter filter = new BlurFilter(AbsOpenGLImageFilter.NO_FILTER_VERTEX_SHADER, shader);
		List<OpenGLFilterInf> filters = new ArrayList<OpenGLFilterInf>();
		filters.add(filter);
		mGroup = new OpenGLFilterGroup(filters);
	}

	private int mWidth, mHeight;
	private OpenGLFilterGroup mGroup;

	@Override
	public void destroy() {
		mGroup.destroy();
	}

	@Override
	public void init() {
		mGroup.init();

	}

	@Override
	public void onDraw(int mTextureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		mGroup.onDraw(mTextureId, cubeBuffer, textureBuffer);
	}

	@Override
	public void onViewChange(int width, int height) {
		mWidth = width;
		mHeight = height;
		mGroup.onViewChange(width, height);
	}

	@Override
	public void onInited() {
		mGroup.onInited();
	}

	@Override
	public void setSpecIntensity(float specIntensity) {
		mGroup.setSpecIntensity(specIntensity);
	}

	@Override
	public void setRoatation(float angle) {
		mGroup.setRoatation(angle);
	}

	/**
	 * Single pass: it keeps the intensity on the Java side and uploads it as texcoordOffset before
	 * each draw.
	 */
	class BlurFilter extends AbsOpenGLImageFilter {
		private float mProgress;
		private int mProgressLocation;

		public BlurFilter(String vertexShader, String fragmentShader) {
			super(vertexShader, fragmentShader);
		}

		@Override
		public void onPreDrawArray() {
			// The same offset is used for x and y; an intensity of 0.002, for example, uploads
			// (0.002, 0.002).
			GLES20.glUniform2f(mProgressLocation, mProgress, mProgress);
		}

		@Override
		public void onInited() {
			// The location is fetched once, after the program is built, and onPreDrawArray reuses
			// it on every draw.
			mProgressLocation = GLES20.glGetUniformLocation(getProgram(), "texcoordOffset");
		}

		@Override
		public void setSpecIntensity(float specIntensity) {
			super.setSpecIntensity(specIntensity);
			mProgress = specIntensity;
		}
	}

}
