/*
 * Renders a camera preview through a swappable OpenGL filter inside a GLSurfaceView. The camera
 * writes frames into a SurfaceTexture backed by an external OES texture. Each onDrawFrame first
 * runs queued tasks, then onDrawToBuffer copies the latest camera frame into an offscreen
 * framebuffer texture, scaling texture coordinates to the view's aspect ratio. The current filter
 * then draws that texture to the screen, and after-draw tasks run last. Callers on other threads
 * change the camera, filter or teardown only through the two synchronized task queues, so every GL
 * call stays on the render thread.
 */
package com.nordetix.filter.opengl;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;
import static com.nordetix.filter.opengl.OpenGLUtils.buildProgram;
import static com.nordetix.filter.opengl.OpenGLUtils.deleteTexture;
import static com.nordetix.filter.opengl.TextureRotationUtil.TEXTURE_NO_ROTATION;

public class RCInstantFilterRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Sentinel for a framebuffer, renderbuffer or texture handle that has not been created yet;
     * deleteBuffer skips handles holding it.
     */
    private final static int NO_BUFFER = -1;
    /**
     * Texture target for the external OES texture that the camera SurfaceTexture writes into, used
     * both when binding and when sampling.
     */
    private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
    private FloatBuffer mCubeBuffer;
    private FloatBuffer mImageBuffer;
    private FloatBuffer mImageBufferBuffer;
    private OpenGLFilterInf mFilter;
    private int mSurfaceTexture = -1;
    private int mProgramBuffer;
    private int mInputTextureCoordinateLoationBuffer;
    private int mPositionLocationBuffer;
    private int mInputTextureLocationBuffer;
    private int mTextureMatrixLocationBuffer;

    /**
     * Passes aPosition straight through (uMVPMatrix is declared but never applied) and transforms
     * each texture coordinate by the SurfaceTexture matrix uSTMatrix.
     */
    private final String mBufferVertexShader = "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = aPosition;\n  vTextureCoord =(uSTMatrix * aTextureCoord).xy;\n}\n";

    /**
     * Needs the external-image extension because the camera texture can only be sampled through
     * samplerExternalOES, not a regular sampler2D.
     */
    private final String mBufferFragmentShader = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";

    private SurfaceTexture mTexture;
    /**
     * 4x4 texture transform filled by SurfaceTexture.getTransformMatrix after each frame update
     * and uploaded as uSTMatrix.
     */
    private float[] mSTMatrix = new float[16];
    private Camera mCamera;

    private int mFrameBuffer = NO_BUFFER;
    private int mRenderBuffer = NO_BUFFER;
    private int mFrameTexture = NO_BUFFER;

    // 有没有新的帧调试用
    private Boolean mIsFrameAvailable = false;

    private int mWidth;

    private int mHeight;

    /**
     * Filled from any thread and drained on the GL thread at the start of each frame; the queue
     * object itself is the lock.
     */
    private Queue<Runnable> mTaskRunOnDraw = new LinkedList<Runnable>();

    /**
     * Drained at the end of each frame, so teardown queued here runs only after that frame has
     * finished using the resources.
     */
    private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<Runnable>();

    public RCInstantFilterRender(Camera camera) {
        super();
        initCamera(camera);
    }

    private void initCamera(Camera camera) {
        this.mCamera = camera;
        // Caches the preview size; initVertex uses it to compute the aspect-ratio crop of the
        // camera image.
        this.mCameraPreviewSize = mCamera.getParameters().getPreviewSize();
        // Uses the same monitor as onFrameAvailable and onDrawToBuffer, so a new camera starts
        // with no pending frame.
        synchronized (this) {
            mIsFrameAvailable = false;
        }
    }

    public void setCamera(final Camera camera) throws IOException {
        // Deferred to the GL thread so the vertex buffers and the SurfaceTexture attachment change
        // between frames rather than during one.
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                initCamera(camera);
                initVertex(mCameraPreviewSize, mWidth, mHeight);
                try {
                    mCamera.setPreviewTexture(mTexture);
                    mCamera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Four clip-space corners (-1,-1), (1,-1), (-1,1), (1,1) in triangle-strip order, covering the
     * whole viewport.
     */
    private final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f,};

    /**
     * Copied so that scaling IMAGE_BUFFER in place never touches the shared TEXTURE_NO_ROTATION;
     * IMAGE stays unscaled for the filter pass.
     */
    private final float IMAGE[] = Arrays.copyOf(TEXTURE_NO_ROTATION,
            TEXTURE_NO_ROTATION.length);

    private final float IMAGE_BUFFER[] = Arrays.copyOf(TEXTURE_NO_ROTATION,
            TEXTURE_NO_ROTATION.length);

    private Size mCameraPreviewSize;

    private void initVertex(Size size, int width, int height) {
        // 当前view的宽高比
        float ratioBegin = width / (float) height;
        // 获取摄像头原始宽高
        int imageWidth = size.width;
        int imageHeight = size.height;
        // At 90 or 270 degrees the camera's width and height swap on screen. Example: a 1080x2160
        // view gives a ratio of 0.5, and a 1920x1080 preview gives showWidth = 1080 / 0.5 = 2160
        // and persent = 2160 / 1920 = 1.125, written to entries 2 and 6.
        if (Math.abs(mAngle) == 90 || Math.abs(mAngle) == 270) {
            float showWidth = imageHeight / ratioBegin;
            float persent = showWidth / imageWidth;
            IMAGE_BUFFER[6] = IMAGE_BUFFER[2] = persent;

        } else {
            // 在屏幕方向切换时,应该调换这个比例;
            float imageYAxisOnView = imageWidth / ratioBegin;
            float persent = imageYAxisOnView / imageHeight;
            // Example at 0 degrees: a 1920x1080 view gives a ratio of about 1.778, and a 1920x1080
            // preview gives 1920 / 1.778 = 1080, so persent = 1.0 and entries 1 and 3 are left
            // unscaled.
            IMAGE_BUFFER[1] = IMAGE_BUFFER[3] = persent;
        }
        // Direct buffers in native byte order are rebuilt on every call, so they always reflect
        // the current IMAGE_BUFFER values.
        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mCubeBuffer.put(CUBE).position(0);
        mImageBuffer = ByteBuffer.allocateDirect(IMAGE.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mImageBuffer.put(IMAGE).position(0);
        mImageBufferBuffer = ByteBuffer.allocateDirect(IMAGE_BUFFER.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        mImageBufferBuffer.put(IMAGE_BUFFER).position(0);
    }

    /**
     * 向渲染线程添加滤镜
     */
    public void setFilter(final OpenGLFilterInf filter) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                // Setting the same instance again does nothing. A new filter is initialized on the
                // GL thread and receives the last known view size and angle, which are 0 if
                // onSurfaceChanged has not run yet.
                if (mFilter != filter) {
                    if (mFilter != null) {
                        mFilter.destroy();
                    }
                    mFilter = filter;
                    mFilter.init();
                    // 刷新surfaceView尺寸
                    mFilter.onViewChange(mWidth, mHeight);
                    mFilter.setRoatation(mAngle);
                }
            }

        });
    }

    /**
     * 修改滤镜强度
     */
    public void setFilterProgress(int progress) {
        // Maps a 0–100 progress value to an intensity of 0.0–1.0, once a filter has been set.
        if (mFilter != null) {
            // Example: progress 75 becomes intensity 0.75.
            mFilter.setSpecIntensity(progress / 100f);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glClearColor(0, 0, 0, 1.0f);
        glDisable(GL_DEPTH_TEST);
        // 初始化SurfaceTexture 绑定到opengl Texture上
        int[] surfaceTexture = new int[1];
        // Creates the external texture that the SurfaceTexture fills, then hands the
        // SurfaceTexture to the camera and starts the preview. This relies on mCamera having been
        // set by the constructor.
        glGenTextures(1, surfaceTexture, 0);
        mSurfaceTexture = surfaceTexture[0];
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, mSurfaceTexture);
        mTexture = new SurfaceTexture(mSurfaceTexture);
        mTexture.setOnFrameAvailableListener(this);
        // 将SurfaceTexture传递给camera,提供摄像头显示的数据
        try {
            mCamera.setPreviewTexture(mTexture);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mFilter != null) {
            // Covers a filter set before the surface existed, or one whose GL objects need to be
            // rebuilt for a new context.
            mFilter.init();
        }

    }

    private void initBufferProgram(int width, int height) {

        // Compiles the program that copies the camera image into the offscreen texture and looks
        // up its attribute and uniform handles.
        mProgramBuffer = buildProgram(mBufferVertexShader, mBufferFragmentShader);

        mInputTextureCoordinateLoationBuffer = glGetAttribLocation(mProgramBuffer,
                "aTextureCoord");
        mPositionLocationBuffer = glGetAttribLocation(mProgramBuffer, "aPosition");
        mInputTextureLocationBuffer = glGetUniformLocation(mProgramBuffer, "sTexture");
        mTextureMatrixLocationBuffer = glGetUniformLocation(mProgramBuffer, "uSTMatrix");
        initBuffer(width, height);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        if (mFilter != null) {
            mFilter.onViewChange(width, height);
        }
        glViewport(0, 0, width, height);
        // 重新初始化buffer
        initVertex(mCameraPreviewSize, width, height);
        // 释放之前的buffer
        deleteBuffer();
        initBufferProgram(width, height);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        // Queued tasks run first so that a camera or filter swap takes effect before this frame
        // draws.
        synchronized (mTaskRunOnDraw) {
            while (!mTaskRunOnDraw.isEmpty()) {
                mTaskRunOnDraw.poll().run();
            }
        }
        // 这里先将图片画在自己创建的纹理上,准备进行再加工
        onDrawToBuffer(mSurfaceTexture, mCubeBuffer, mImageBufferBuffer);
        if (mFilter != null) {
            // The filter reads the offscreen texture with unscaled coordinates; the crop was
            // already applied when drawing into the buffer.
            mFilter.onDraw(this.mFrameTexture, mCubeBuffer, mImageBuffer);
        }
        synchronized (mTaskRunAfterDraw) {
            while (!mTaskRunAfterDraw.isEmpty()) {
                mTaskRunAfterDraw.poll().run();
            }
        }
    }

    /**
     * 删除纹理与opengl相关资源
     */
    public void destroy() {
        // Runs after the current frame's draw, so the textures and framebuffers are no longer in
        // use when they are deleted.
        addTaskRunAfterDraw(new Runnable() {
            @Override
            public void run() {
                deleteTexture(mSurfaceTexture);
                deleteBuffer();
                mFrameTexture = -1;
                if (mFilter != null) {
                    mFilter.destroy();
                }
                Log.e("destroy", "render destroied");
            }
        });
    }

    /**
     * 释放camera
     */
    private void releaseCamera() {
        try {
            // The preview texture is detached and the preview stopped before release; the Camera
            // object cannot be used after release.
            mCamera.setPreviewTexture(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在下次onDrawFrame开始之前,运行此方法
     */
    public void addTaskRunOnDraw(final Runnable runnable) {
        synchronized (mTaskRunOnDraw) {
            mTaskRunOnDraw.add(runnable);
        }
    }

    /**
     * 在下次onDrawFrame结束之前,运行此方法
     */
    public void addTaskRunAfterDraw(final Runnable runnable) {
        synchronized (mTaskRunAfterDraw) {
            mTaskRunAfterDraw.add(runnable);
        }
    }

    private float mAngle;

    public void setAngle(float angle) {
        // The stored angle is used only the next time initVertex runs; the filter receives it
        // immediately.
        this.mAngle = angle;
        if (mFilter != null) {
            mFilter.setRoatation(angle);
        }
    }

    private void initBuffer(int width, int height) {
        // initFrameBuffer leaves the new framebuffer bound, so the attach calls below apply to it.
        // Unbinding afterwards sends later default drawing back to the screen.
        initFrameBuffer(width, height);
        initRenderBuffer(width, height);
        mFrameTexture = getFrameBufferTexture(width, height);
        // 纹理绑定到frameBuffer上
        glFramebufferTexture2D(
                GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, mFrameTexture, 0);
        // renderBuffer绑定到frameBuffer上
        glFramebufferRenderbuffer(
                GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, mRenderBuffer);
        // 清空状态,VBO,VAO时做的操作
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /**
     * 针对GLSurfaceView尺寸创建一个FrameBuffer
     */
    private void initFrameBuffer(int width, int height) {
        int[] frameBuffers = new int[1];
        glGenFramebuffers(1, frameBuffers, 0);
        mFrameBuffer = frameBuffers[0];
        glBindFramebuffer(GL_FRAMEBUFFER, mFrameBuffer);
    }

    /**
     * 针对GLSurfaceView尺寸创建一个renderBuffer
     */
    private void initRenderBuffer(int width, int height) {
        int[] renderBuffers = new int[1];
        glGenRenderbuffers(1, renderBuffers, 0);
        mRenderBuffer = renderBuffers[0];
        glBindRenderbuffer(GL_RENDERBUFFER, mRenderBuffer);
        // A 16-bit depth buffer the same size as the view, attached as the framebuffer's depth
        // attachment.
        glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, width, height);
    }

    /**
     * 获取创建的frameBuffer的纹理
     */
    private int getFrameBufferTexture(int width, int height) {
        int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        glBindTexture(GL_TEXTURE_2D, textures[0]);
        // Allocates an RGB 565 texture of the view's size with no initial data; it becomes the
        // framebuffer's color target.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, width, height, 0, GL_RGB, GL_UNSIGNED_SHORT_5_6_5,
                null);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glBindTexture(GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public void onDrawToBuffer(int texture, FloatBuffer vertexBuffer,
            FloatBuffer textureBuffer) {
        // 绑定buffer到opengl对象
        glBindFramebuffer(GL_FRAMEBUFFER, mFrameBuffer);
        glFramebufferTexture2D(
                GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, mFrameTexture, 0);
        glFramebufferRenderbuffer(
                GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, mRenderBuffer);
        glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // 更新camera外部纹理数据
        synchronized (this) {
            // The SurfaceTexture is updated only after at least one frame has arrived. Until then
            // the draw reuses the previous texture contents and the previous matrix.
            if (mIsFrameAvailable && mTexture != null) {
                mTexture.updateTexImage();
                mTexture.getTransformMatrix(mSTMatrix);
            }
        }
        // 处理生成纹理的逻辑
        glUseProgram(mProgramBuffer);
        vertexBuffer.position(0);
        // Each vertex has 2 floats and the stride is 0, so the 4 vertices drawn below come from 8
        // floats in each buffer.
        glVertexAttribPointer(mPositionLocationBuffer, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        glEnableVertexAttribArray(mPositionLocationBuffer);
        textureBuffer.position(0);
        glVertexAttribPointer(mInputTextureCoordinateLoationBuffer, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        glEnableVertexAttribArray(mInputTextureCoordinateLoationBuffer);

        // The camera texture uses unit 0, and the sTexture sampler is pointed at that unit.
        glActiveTexture(GLES20.GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_EXTERNAL_OES, texture);
        glUniform1i(mInputTextureLocationBuffer, 0);
        glUniformMatrix4fv(mTextureMatrixLocationBuffer, 1, false, mSTMatrix, 0);

        glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(mPositionLocationBuffer);
        glDisableVertexAttribArray(mInputTextureCoordinateLoationBuffer);

        glBindTexture(GL_TEXTURE_2D, 0);
        // 清空状态,VBO,VAO时做的操作
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /**
     * 标记有新的帧数据可用
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            // May be called from a thread other than the GL thread, so the flag is written under
            // the same lock that onDrawToBuffer reads it under.
            mIsFrameAvailable = true;
        }
    }

    /**
     * 删除绑定的buffer
     */
    private void deleteBuffer() {
        // The framebuffer and renderbuffer are deleted only if they were created, and their
        // handles are reset to NO_BUFFER afterwards.
        if (mFrameBuffer != NO_BUFFER) {
            int[] frameBuffers = {mFrameBuffer};
            glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            mFrameBuffer = NO_BUFFER;
        }
        if (mRenderBuffer != NO_BUFFER) {
            int[] renderBuffers = {mRenderBuffer};
            glDeleteRenderbuffers(renderBuffers.length, renderBuffers, 0);
            mRenderBuffer = NO_BUFFER;
        }
        if (mFrameTexture != NO_BUFFER) {
            deleteTexture(mFrameTexture);
        }
    }

}
