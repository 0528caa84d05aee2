/*
 * Base class for single-pass GLES 2.0 filters: init compiles the shader pair and looks up the
 * shared attribute and uniform names, and onDraw draws a four-vertex triangle strip through that
 * program from a bound texture. Subclasses hook in at onInited, once the program exists, to fetch
 * their own uniform locations, and at onPreDrawArray, just before the draw, to upload their
 * uniforms. Code off the GL thread enqueues Runnables, and onDraw runs them on the GL thread
 * before or after drawing. init must run on the GL thread before onDraw, and destroy deletes the
 * program.
 */
package com.nordetix.filter.opengl;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 所有效果的基类。 处理设置，视图变换，子类继承时 destroy 必须调用
 * super.destroy() 否则无法释放GLSL Program
 * 
 */
public abstract class AbsOpenGLImageFilter implements OpenGLFilterInf {

	/**
	 * Default vertex shader: transforms position by uMVPMatrix and the texture coordinate by
	 * uSTMatrix; a custom vertex shader must use these same names, because init looks them up.
	 */
	public static final String NO_FILTER_VERTEX_SHADER = "" + "attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n"
			+ "varying vec2 textureCoordinate;\n" + "uniform mat4 uMVPMatrix;\n" + "uniform mat4 uSTMatrix;\n" + " \n" + "void main()\n" + "{\n"
			+ "    gl_Position = uMVPMatrix * position;\n" + "    textureCoordinate =(uSTMatrix*inputTextureCoordinate).xy;\n" + "}";
	/**
	 * Pass-through fragment shader that samples inputImageTexture at the interpolated coordinate.
	 */
	public static final String NO_FILTER_FRAGMENT_SHADER = "" + "varying highp vec2 textureCoordinate;\n" + " \n" + "uniform sampler2D inputImageTexture;\n"
			+ " \n" + "void main()\n" + "{\n" + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" + "}";

	/** GLSL Program id */
	private int mProgram;
	/** shader source */
	private String mVertexShader, mFragmentShader;
	private int mInputTextureCoordinateLoation;// coord location
	private int mPositionLocation;// shader location
	private int mInputTextureLocation;// texture location
	private int mPositionMatrixLocation;// shader Matrix Location
	private int mTextureMatrixLocation;// Texture Matrix Location
	/**
	 * Rebuilt on every draw as an identity matrix, rotated about the z axis when mRotation is
	 * non-zero.
	 */
	private float[] mMatrixFrame = new float[16];// shader Matrix
	private float[] mMatrixTexture = new float[16];// Texture Matrix

	/**
	 * Angle in degrees about the z axis for the vertex positions; setRoatation stores it, and it
	 * takes effect at the next onDraw.
	 */
	private float mRotation;

	private boolean isInied = false;

	/**
	 * Each queue is guarded by synchronizing on the queue itself, because producers may run on
	 * other threads while onDraw drains it on the GL thread.
	 */
	private Queue<Runnable> mTaskRunOnDraw = new LinkedList<Runnable>();
	private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<Runnable>();

	public AbsOpenGLImageFilter(String vertexShader, String fragmentShader) {
		super();
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
	}

	/**
	 * 初始化GLSL，初始化相关对象， 设定 {@link #isInied} 为 true
	 */
	@Override
	public void init() {
		mProgram = OpenGLUtils.buildProgram(mVertexShader, mFragmentShader);

		mInputTextureCoordinateLoation = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
		mPositionLocation = GLES20.glGetAttribLocation(mProgram, "position");
		mInputTextureLocation = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
		mPositionMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
		mTextureMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
		onInited();
		// Set only after onInited returns, so isInited reports true only once the subclass
		// locations are ready as well.
		isInied = true;
	}

	/**
	 * 执行绘制 将图片信息打开，GL视图清理，指定回调完成设置， 设置纹理，执行 GL.DrawArray (通过GL_TRIANGLE_STRIP顺序绘制) ,
	 * 执行绘制完成后设置
	 */
	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glUseProgram(mProgram);
		// Queued tasks run after glUseProgram, so the uniforms they set, for example through
		// setFloat, go into this program.
		synchronized (mTaskRunOnDraw) {
			while (!mTaskRunOnDraw.isEmpty()) {
				mTaskRunOnDraw.poll().run();
			}
		}

		// Update attribute values.
		((Buffer) cubeBuffer).position(0);
		GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
		GLES20.glEnableVertexAttribArray(mPositionLocation);

		((Buffer) textureBuffer).position(0);
		GLES20.glVertexAttribPointer(mInputTextureCoordinateLoation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(mInputTextureCoordinateLoation);

		// Update texcoord attributes.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glUniform1i(mInputTextureLocation, 0);

		Matrix.setIdentityM(mMatrixFrame, 0);
		// Skips the rotate call in the zero case; a value of 90 turns the quad a quarter turn
		// about the z axis.
		if (0 != mRotation) {
			Matrix.rotateM(mMatrixFrame, 0, mRotation, 0, 0, 1);
		}
		GLES20.glUniformMatrix4fv(mPositionMatrixLocation, 1, false, mMatrixFrame, 0);

		// Nothing else writes mMatrixTexture, so uSTMatrix is the identity and leaves texture
		// coordinates unchanged.
		Matrix.setIdentityM(mMatrixTexture, 0);
		GLES20.glUniformMatrix4fv(mTextureMatrixLocation, 1, false, mMatrixTexture, 0);

		// Runs while the program, the attributes and texture unit 0 are bound, so subclasses can
		// upload extra uniforms and bind further texture units.
		onPreDrawArray();

		// Four vertices in a triangle strip make one quad, so cubeBuffer and textureBuffer must
		// each hold at least eight floats.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mPositionLocation);
		GLES20.glDisableVertexAttribArray(mInputTextureCoordinateLoation);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		// After-draw tasks run once the texture is unbound, still on the GL thread.
		synchronized (mTaskRunAfterDraw) {
			while (!mTaskRunAfterDraw.isEmpty()) {
				mTaskRunAfterDraw.poll().run();
			}
		}
	}

	/**
	 * 获取GLSL程序ID
	 * 
	 * @return
	 */
	public int getProgram() {
		return mProgram;
	}

	@Override
	public void destroy() {
		// Deletes only the program; a subclass that owns textures must free them itself and then
		// call this.
		GLES20.glDeleteProgram(mProgram);
		Log.e("destroy", "abs filter destroied");
	}

	/**
	 * GL 调用需在GL线程中执行。 因此加入Queue， 在下次 {@link #onDraw} 绘制前执行
	 * 
	 * @param run
	 */
	public void addTaskRunOnDraw(Runnable run) {
		synchronized (mTaskRunOnDraw) {
			mTaskRunOnDraw.add(run);
		}
	}

	/**
	 * GL 调用需在GL线程中执行。 因此加入Queue， 在下次 {@link #onDraw} 绘制完成后执行
	 * 
	 * @param run
	 */
	public void addTaskRunAfterDraw(Runnable run) {
		synchronized (mTaskRunAfterDraw) {
			mTaskRunAfterDraw.add(run);
		}
	}

	/**
	 * 绘制前，准备阶段调用
	 */
	public abstract void onPreDrawArray();

	/**
	 * 获取GL绘制状态
	 * 
	 * @return {@link #isInied}
	 */
	public boolean isInited() {
		return isInied;
	}

	/**
	 * 初始化GLSL状态
	 */
	@Override
	public abstract void onInited();

	/**
	 * Does nothing by default; subclasses that have an intensity uniform override it.
	 */
	@Override
	public void setSpecIntensity(float specIntensity) {
	}

	/**
	 * 为指定GLSL变量设置Float类型
	 * 
	 * @param location
	 *            此变量在GLSL program 中的位置
	 * @param floatValue
	 *            设置的浮点值
	 */
	public void setFloat(final int location, final float floatValue) {
		// Nothing is uploaded now: the value is set at the next onDraw, after glUseProgram, so
		// location must belong to this filter's program.
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform1f(location, floatValue);
			}
		});
	}

	@Override
	public void setRoatation(float rotation) {
		mRotation = rotation;
	}

	/**
	 * Ignores size changes; a subclass that needs the width or height overrides this.
	 */
	@Override
	public void onViewChange(int width, int height) {
	}

}
