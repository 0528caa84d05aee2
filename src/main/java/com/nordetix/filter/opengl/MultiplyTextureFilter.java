/*
 * Draws with a caller-supplied fragment shader that samples extra bitmap textures next to the main
 * input, plus a specIntensity uniform. addTexture must be called first: it allocates the name,
 * location and texture arrays, marks each texture unloaded with -1 and queues the bitmap uploads
 * through addTaskRunOnDraw. onInited then resolves each sampler's uniform location, and
 * onPreDrawArray binds each loaded texture to its unit before drawing.
 */
package com.nordetix.filter.opengl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

public class MultiplyTextureFilter extends AbsTextureHelpOpenGLImageFilter {
    /**
     * Extra textures take units from GL_TEXTURE1 upward, so index i uses unit 1 + i and unit 0 is
     * left alone here.
     */
    private static final int GL_TEXTURE_NUMBER =  GLES20.GL_TEXTURE1 ;
    private float mSpecIntensity = 1.0f ;
    private int mSpecIntensityLocation ;


    private int[] mTextureLocations ;
    private int[] mTextures ;
    private String[] mShaderTextureNames ;
    /**
     * Rotation in degrees, read when the upload task runs rather than when addTexture is called.
     */
    private float mOreitation ;

    public MultiplyTextureFilter(String fragmentShader) {
        super(  "attribute vec4 position;\n" +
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
                "}",
                fragmentShader);
    }

    @Override
    public void onPreDrawArray() {
        GLES20.glUniform1f(mSpecIntensityLocation ,mSpecIntensity );
        for ( int i = 0 ; i< mTextures.length; i++){
            int texture = mTextures[i];
            // A -1 entry has not been uploaded yet and is skipped for this frame.
            if ( texture != -1 ){
                GLES20.glActiveTexture( GL_TEXTURE_NUMBER  + i );
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                // The sampler value must match the unit chosen above: index 2 binds GL_TEXTURE3
                // and sets 3.
                GLES20.glUniform1i(mTextureLocations[i], 1 + i );
            }
        }
    }

    @Override
    public void onInited() {
        mSpecIntensityLocation = GLES20.glGetUniformLocation(getProgram(),  "specIntensity");
        for ( int i = 0 ; i< mShaderTextureNames.length  ; i++){
            // Locations line up with mShaderTextureNames by index; a name the shader does not use
            // yields -1.
            mTextureLocations[i] = GLES20.glGetUniformLocation(getProgram(), mShaderTextureNames[i]) ;
        }

    }

    public void addTexture(String[] textureNames, final Bitmap[] textureBitmaps){
        this.mShaderTextureNames = textureNames ;
        // textureBitmaps is indexed in step with these arrays, so it needs at least as many
        // entries as textureNames.
        mTextureLocations = new int[mShaderTextureNames.length] ;
        mTextures = new int[mShaderTextureNames.length] ;
        for ( int i = 0 ; i< mTextures.length; i++ ){
            mTextures[i] = -1 ;
        }
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                for ( int i = 0 ; i< mTextures.length ; i++ ){
                    if ( mTextures[i] == -1) {
                        Bitmap bitmap = textureBitmaps[i];
                        Matrix matrix = new Matrix();
                        matrix.postRotate(mOreitation);
                        // The bitmap is copied only when an angle is set; a bitmap one pixel tall
                        // is uploaded unrotated.
                        if (mOreitation != 0.0f && bitmap.getHeight() > 1)
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        mTextures[i] = OpenGLUtils.loadTexture(bitmap, mTextures[i]);
                    }
                }
            }
        });
    }

    @Override
    public void setSpecIntensity(float specIntensity) {
        mSpecIntensity = specIntensity ;
    }

    @Override
    public void destroy() {
        // Deletes the extra textures first, then lets the superclass release the rest.
        OpenGLUtils.deleteTexture(mTextures);
        super.destroy();
    }


    @Override
    public void setTextureAngle(int angle) {
        // Only uploads still pending see the new angle; textures already loaded keep their
        // orientation.
        mOreitation = angle ;
    }
}
