/*
 * Puts three GL passes into an OpenGLFilterGroup, adding colour adjustment, sharpen and box blur
 * in that order, and routes each effect setter to its stage. The brightness, saturation and
 * temperature setters take a 0 to 2 slider value and shift it to -1 to 1, while contrast passes
 * through unchanged. init must run on the GL thread before drawing, because the adjust stage
 * fetches its uniform locations in onInited.
 */
package com.nordetix.filter.opengl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import com.nordetix.filter.bean.SpecialFilter;
import com.nordetix.image.filter.R;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 图像调节处理器。在构造函数之后,进行其它操作之前,务必先调用{@link #init()}方法。否则无效
 *
 *
 */
@SuppressLint("WrongCall")
public class ImageAdjustFilter implements OpenGLFilterInf {
    private static final float BRIGHTNESS_MAX = 1.0f;
    private static final float BRIGHTNESS_MIN = -1.0f;
    private static final float BRIGHTNESS_DEFAULT = 0.0f;
    private static final float CONTRAST_MAX = 0.0f;
    private static final float CONTRAST_MIN = 2.0f;
    private static final float CONTRAST_DEFAULT = 1.0f;
    private static final float SATURATION_MAX = 1.0f;
    private static final float SATURATION_MIN = -1.0f;
    private static final float SATURATION_DEFAULT = 0.0f;
    private static final float TEMPERATURE_MAX = 1.0f;
    private static final float TEMPERATURE_MIN = -1.0f;
    private static final float TEMPERATURE_DEFAULT = 0.0f;

    private OpenGLFilterGroup mGroup;
    private AdjustFilter mAdjustFilter;
    private OpenGLFilterInf mBoxBlurFilter;
    private SharpenFilter mSharpenFilter;

    /**
     * The sharpen and blur stages come from SpecialFilter by reflection, so construction can throw
     * their reflective exceptions as well as shader-loading errors.
     */
    public ImageAdjustFilter(Context context) throws
            Exception {
        mAdjustFilter = new AdjustFilter(context);

        mSharpenFilter = (SharpenFilter) SpecialFilter.SHARPEN.getFilter();
        mBoxBlurFilter = (BoxBlurFilter) SpecialFilter.BLUR.getFilter();

        List<OpenGLFilterInf> filters = new ArrayList<OpenGLFilterInf>();
        filters.add(mAdjustFilter);
        filters.add(mSharpenFilter);
        filters.add(mBoxBlurFilter);

        mGroup = new OpenGLFilterGroup(filters);
    }

    @Override
    public void destroy() {
        mGroup.destroy();
    }

    @Override
    public void init() {
        mGroup.init();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        mGroup.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onViewChange(int width, int height) {
        mGroup.onViewChange(width, height);
    }

    @Override
    public void onInited() {
        mGroup.onInited();
    }

    @Override
    public void setSpecIntensity(float specIntensity) {
    }

    @Override
    public void setRoatation(float angle) {
        mGroup.setRoatation(angle);
    }

    /**
     * 设置亮度
     *
     * @param progress 0.0~2.0 初始为1.0
     */
    public void setBrightness(float progress) {
        // A slider value of 1.0 maps to 0.0, the neutral default; 1.5 gives 0.5, and 0.0 gives
        // -1.0.
        mAdjustFilter.setBrightness(progress - 1.0f);
    }

    /**
     * 设置对比度
     *
     * @param progress 0.0~2.0 初始为1.0
     */
    public void setContrast(float progress) {
        // No offset here: contrast is neutral at 1.0, so the slider value goes through as it is.
        mAdjustFilter.setContrast(progress);
    }

    /**
     * 设置饱和度
     *
     * @param saturation 0.0~2.0 初始为1.0
     */
    public void setSaturation(float saturation) {
        // Same shift as brightness: 0.25 gives -0.75.
        mAdjustFilter.setSaturation(saturation - 1.0f);
    }

    /**
     * 设置暖色调
     *
     * @param temperature 0.0~2.0 初始为1.0
     */
    public void setTemperature(float temperature) {
        // Same shift again: 2.0 gives 1.0, and 1.0 gives the neutral 0.0.
        mAdjustFilter.setTemperature(temperature - 1.0f);
    }

    /**
     * 设置清晰度
     *
     * @param sharpen
     */
    public void setSharpen(float sharpen) {
        // Passed unscaled to the sharpen stage's setSpecIntensity.
        mSharpenFilter.setSpecIntensity(sharpen);
    }

    /**
     * 设置模糊
     *
     * @param blur
     */
    public void setBlur(float blur) {
        // Passed unscaled to the blur stage's setSpecIntensity.
        mBoxBlurFilter.setSpecIntensity(blur);
    }

    /**
     * First stage: holds the four adjust values on the Java side and uploads them as uniforms
     * before every draw, so the setters need no queued GL calls.
     */
    class AdjustFilter extends AbsOpenGLImageFilter {
        private int mBrightnessLocation;
        private int mContrastLocation;
        private int mSaturationLocation;
        private int mTemperatureLocation;

        /**
         * The defaults are neutral: an offset of 0 for brightness, saturation and temperature, and
         * 1 for contrast.
         */
        private float mBrightness = BRIGHTNESS_DEFAULT;
        private float mContrast = CONTRAST_DEFAULT;
        private float mSaturation = SATURATION_DEFAULT;
        private float mTemperature = TEMPERATURE_DEFAULT;

        public AdjustFilter(Context context)
                throws Exception {
            // The shader source is read from a raw resource at construction; the program itself is
            // built later in init.
            super(NO_FILTER_VERTEX_SHADER, OpenGLUtils
                    .loadShader(context,
                            context.getResources()
                                   .openRawResource(R.raw.com_nordetix_filter_fragment_shader_image_adjust)));
        }

        @Override
        public void onPreDrawArray() {
            // Uploaded on every frame, so a setter call shows on the next draw.
            GLES20.glUniform1f(mBrightnessLocation, mBrightness);
            GLES20.glUniform1f(mContrastLocation, mContrast);
            GLES20.glUniform1f(mSaturationLocation, mSaturation);
            GLES20.glUniform1f(mTemperatureLocation, mTemperature);
        }

        @Override
        public void onInited() {
            // In the shader the uniforms are named specIntensity2 to specIntensity5; they are tied
            // to brightness, contrast, saturation and temperature only here.
            mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "specIntensity2");
            mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "specIntensity3");
            mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "specIntensity4");
            mTemperatureLocation = GLES20.glGetUniformLocation(getProgram(), "specIntensity5");
        }

        public void setBrightness(float brightness) {
            this.mBrightness = brightness;
        }

        public void setContrast(float mContrast) {
            this.mContrast = mContrast;
        }

        public void setSaturation(float mSaturation) {
            this.mSaturation = mSaturation;
        }

        public void setTemperature(float mTemperature) {
            this.mTemperature = mTemperature;
        }
    }
}
