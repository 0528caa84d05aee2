/*
 * A filter with a single input texture, built on AbsOpenGLImageFilter. By default it uses a vertex
 * shader that transforms positions by uMVPMatrix and texture coordinates by uSTMatrix, while the
 * caller supplies the fragment shader. Intensity changes are queued rather than applied
 * immediately, so the uniform write is deferred until the base class runs its queued tasks.
 */
package com.nordetix.filter.opengl;

import android.opengl.GLES20;

public class SingleTextureFilter extends AbsOpenGLImageFilter {

    public SingleTextureFilter(String fragmentShader) {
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

    public SingleTextureFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onPreDrawArray() {
    }

    private int mSpecIntensityLocation;

    @Override
    public void onInited() {
        // If the fragment shader declares no specIntensity uniform, this returns -1, and later
        // glUniform1f calls with -1 are ignored by GL.
        mSpecIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "specIntensity");
    }

    @Override
    public void setSpecIntensity(final float specIntensity) {
        addTaskRunOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glUniform1f(mSpecIntensityLocation, specIntensity);
            }
        });
    }
}
