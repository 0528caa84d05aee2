/*
 * Renders one filter into a GLSurfaceView, taking input from a bitmap or from camera preview
 * frames converted from YUV to RGBA. Callers on any thread post work into two locked queues. Each
 * onDrawFrame runs every pending task, draws the current filter with the input texture and the
 * shared vertex and texture-coordinate buffers, runs the after-draw tasks, then updates the camera
 * SurfaceTexture.
 */
package com.nordetix.filter.opengl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class RCFilterRender implements GLSurfaceView.Renderer ,Camera.PreviewCallback {

    /**
     * Reused RGBA pixel store for preview conversion, one int per pixel.
     */
    private IntBuffer mGLRgbBuffer;

    private final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * The output flag swaps in CUBE_OUTPUT and IMAGE_OUTPUT together, so vertex i pairs with
     * coordinate i of the same set: CUBE_OUTPUT's first vertex (-1, 1) gets (0, 1).
     */
    private final float CUBE_OUTPUT[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f,
    };

    private final float IMAGE[] = TextureRotationUtil.TEXTURE_NO_ROTATION ;
    private final float IMAGE_OUTPUT[] = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    /**
     * Id of the input texture handed to onDraw; -1 means none is loaded.
     */
    private int mTextureLocation = -1 ;

    private FloatBuffer mCubeBuffer;
    private FloatBuffer mImageBuffer;
    private Queue<Runnable> mTaskRunOnDraw ;
    private Queue<Runnable> mTaskRunAfterDraw ;
    private int mWidth ;
    private int mHeight ;
    /**
     * Created in setCamera; once set, each frame calls updateTexImage on it.
     */
    private SurfaceTexture mSurfaceTexture ;
    private OpenGLFilterInf mFilter ;

    public RCFilterRender(Bitmap bitmap , boolean outPut){
        this.mTaskRunOnDraw = new LinkedList<>();
        this.mTaskRunAfterDraw = new LinkedList<>();
        initVertex(outPut);
        setBitmap(bitmap);
    }

    public RCFilterRender(boolean output){
        this.mTaskRunOnDraw = new LinkedList<>();
        this.mTaskRunAfterDraw = new LinkedList<>();
        initVertex(output);
    }

    public void setBitmap(final Bitmap bitmap ){
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Only the first bitmap is uploaded; later calls are ignored until destroy resets
                // the id to -1.
                if ( mTextureLocation== -1) {
                    mTextureLocation = OpenGLUtils.loadTexture(bitmap, mTextureLocation);
                }
            }
        });
    }

    private void initVertex(boolean outPut){
        // Four bytes per float, so eight coordinates need 32 bytes in native order; rewinding to 0
        // after put lets readers start at the first coordinate.
        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mCubeBuffer.put(outPut ? CUBE_OUTPUT : CUBE)).position(0);
        mImageBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mImageBuffer.put(outPut ? IMAGE_OUTPUT : IMAGE)).position(0);
    }

    public void setFilter(final OpenGLFilterInf filterAdapter ){
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Setting the same filter again does nothing; otherwise the old one is destroyed
                // before the new one is initialised, and the new one gets the last surface size,
                // which is 0 by 0 before onSurfaceChanged.
                if ( mFilter != filterAdapter ) {
                    if ( mFilter != null )
                        mFilter.destroy();
                    mFilter = filterAdapter ;
                    mFilter.init();
                    mFilter.onViewChange( mWidth , mHeight );
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // A filter set earlier is initialised again for the newly created surface.
        if ( mFilter != null )
            mFilter.init() ;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Adjust the viewport based on geometry changes,
        // such as screen rotation
        GLES20.glViewport(0, 0, width, height);
        // Size is kept so a filter set later can be told it in setFilter.
        mWidth = width ;
        mHeight = height ;
        if ( mFilter != null )
            mFilter.onViewChange( width , height);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        // Tasks run in arrival order under the same lock writers use, so uploads and filter swaps
        // queued before this frame take effect before it is drawn.
        synchronized (mTaskRunOnDraw){
            while ( mTaskRunOnDraw.size() > 0 ){
                mTaskRunOnDraw.poll().run();
            }
        }
        if ( mFilter != null )
            mFilter.onDraw(mTextureLocation, mCubeBuffer, mImageBuffer);
        // After-draw tasks such as destroy run once the frame is drawn, so the texture is not
        // deleted before this draw uses it.
        synchronized (mTaskRunAfterDraw){
            while ( !mTaskRunAfterDraw.isEmpty() ){
                mTaskRunAfterDraw.poll().run();
            }
        }
        // Latches the newest camera image into the SurfaceTexture after the filter has drawn.
        if ( mSurfaceTexture != null ){
            mSurfaceTexture.updateTexImage();
        }

    }

    public void destroy(){
        addTaskRunAfterDraw(new Runnable() {
            @Override
            public void run() {
                OpenGLUtils.deleteTexture(mTextureLocation);
                // Resetting to -1 lets a later setBitmap upload again.
                mTextureLocation = -1 ;
                if ( mFilter!= null )
                    mFilter.destroy();
                Log.e("destroy" , "render destroied");
            }
        });

    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        final Camera.Size previewSize = camera.getParameters().getPreviewSize();
        // Sized from the first frame's preview size, and again for a larger one.
        if (mGLRgbBuffer == null || mGLRgbBuffer.capacity() < previewSize.width * previewSize.height) {
            // For example a 640 by 480 preview needs 307200 ints.
            mGLRgbBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        }
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread; data is handed back to the camera with addCallbackBuffer
                // only after conversion and upload.
                GPUImageNativeLibrary.YUVtoRBGA(data, previewSize.width, previewSize.height, mGLRgbBuffer.array());
                mTextureLocation = OpenGLUtils.loadTexture(mGLRgbBuffer, previewSize,  mTextureLocation);
                camera.addCallbackBuffer(data);
            }
        });
    }

    public void setCamera(final Camera camera ){
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                int[] textures = new int[1];
                // This texture name backs only the SurfaceTexture the camera previews into; pixels
                // reach the filter through onPreviewFrame instead.
                GLES20.glGenTextures(1, textures, 0);
                mSurfaceTexture = new SurfaceTexture(textures[0]);
                try {
                    camera.setPreviewTexture(mSurfaceTexture);
                    // Registers this renderer so each preview frame arrives in onPreviewFrame.
                    camera.setPreviewCallback(RCFilterRender.this);
                    camera.startPreview();
                } catch (IOException e) {
                    // If setting the preview texture fails, the trace is printed and preview is
                    // not started.
                    e.printStackTrace();
                }
            }
        });
    }

    public void addTaskRunOnDraw(Runnable runnable){
        // Locking on the queue itself matches the drain in onDrawFrame.
        synchronized (mTaskRunOnDraw){
            mTaskRunOnDraw.add(runnable);
        }
    }

    public void addTaskRunAfterDraw(Runnable runnable){
        synchronized (mTaskRunAfterDraw){
            mTaskRunAfterDraw.add(runnable);
        }
    }


    public void setCameraRotation( Rotation rotation ){
        // Gets texture coordinates for the camera rotation with no flips and writes them directly
        // into the buffer onDraw reads, rewinding it to position 0.
        float[] textureCords = TextureRotationUtil.getRotation(rotation, false , false);
        ((Buffer) mImageBuffer).clear();
        ((Buffer) mImageBuffer.put(textureCords)).position(0);
    }
}
