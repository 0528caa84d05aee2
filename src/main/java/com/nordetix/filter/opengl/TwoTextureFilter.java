/*
 * A filter that blends the input image with a second texture loaded from a bitmap, built on
 * AbsTextureHelpOpenGLImageFilter. setFilterBitmap queues an upload, optionally rotating the
 * bitmap by the angle from setTextureAngle first. Before each draw, onPreDrawArray binds that
 * texture to unit 1 and sends the stored intensity. destroy deletes the second texture and clears
 * its handle, so a later bitmap can be uploaded again.
 */
package com.nordetix.filter.opengl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

public class TwoTextureFilter extends AbsTextureHelpOpenGLImageFilter {
    public TwoTextureFilter(String fragmentShader) {
        super("" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uSTMatrix;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * position;\n" +
                "    textureCoordinate =(uSTMatrix*inputTextureCoordinate).xy;\n" +
                "}", fragmentShader);
    }

    @Override
    public void onPreDrawArray() {
        // Binds the second texture on unit 1 and points the inputImageTexture2 sampler at it.
        // mTexture2Location holds a texture name returned by loadTexture, not a uniform location.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2Location);
        GLES20.glUniform1i(mInputTexture2Location, 1);
        GLES20.glUniform1f(mSpecIntensityLocation, mSpecIntensity);
    }

    private int mTexture2Location = -1;
    private int mInputTexture2Location;
    private int mSpecIntensityLocation;

    @Override
    public void onInited() {
        mInputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        mSpecIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "specIntensity");
    }

    public void setFilterBitmap(final Bitmap filerBitmap) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                Matrix m = new Matrix();
                m.postRotate(orientation);
                Bitmap mTexture;
                // The bitmap is rotated only for a non-zero angle and a height above 1. Example:
                // 90 degrees on a 512x512 bitmap makes a filtered rotated copy, while a bitmap 1
                // pixel tall is used as given.
                if (orientation != 0 && filerBitmap.getHeight() > 1) {
                    mTexture = Bitmap.createBitmap(filerBitmap, 0, 0, filerBitmap.getWidth(),
                            filerBitmap.getHeight(), m, true);
                } else {
                    mTexture = filerBitmap;
                }
                // A texture is uploaded only while none exists, so later bitmaps are skipped until
                // destroy resets the handle to -1.
                if (mTexture2Location == -1) {
                    mTexture2Location = OpenGLUtils.loadTexture(mTexture, mTexture2Location);
                }
            }
        });
    }

    private float mSpecIntensity = 1.0f;
    private int orientation = 0;

    @Override
    public void setSpecIntensity(float specIntensity) {
        this.mSpecIntensity = specIntensity;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resetting the handle to -1 after deletion lets the next setFilterBitmap upload a new
        // texture.
        OpenGLUtils.deleteTexture(mTexture2Location);
        Log.e("destroy", "filter instance destroied");
        mTexture2Location = -1;
    }

    @Override
    public void setTextureAngle(int angle) {
        // Only stored here; it affects the next bitmap passed to setFilterBitmap.
        this.orientation = angle;
    }
}
