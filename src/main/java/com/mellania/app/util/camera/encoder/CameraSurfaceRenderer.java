package com.mellania.app.util.camera.encoder;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Renderer of the camera view, on the GLSurfaceView's thread. Each camera frame arrives in an
 * external (OES) texture through a SurfaceTexture; it is drawn upright and center-cropped to the
 * view into an offscreen texture, and that texture is drawn to the screen through the selected
 * GPUImage filter. The filtered screen can be read back as a picture, and while recording it is
 * copied into a texture that the video encoder draws into its input surface.
 */
public class CameraSurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    public interface OnTakePictureListener {
        /**
         * Called on the GL thread with the filtered picture, as large as the view.
         */
        void onTakePicture(Bitmap bitmap);
    }

    /**
     * Told (on the GL thread) when the camera can start its preview into the texture.
     */
    public interface OnSurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    private static final String OES_VERTEX_SHADER = ""
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n"
            + "}\n";

    private static final String OES_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final GLSurfaceView mView;
    private final OnSurfaceTextureListener mSurfaceTextureListener;

    private SurfaceTexture mSurfaceTexture;
    private int mOesTextureId = OpenGlUtils.NO_TEXTURE;
    private final float[] mTexMatrix = new float[16];

    private int mOesProgram;
    private int mOesPosition;
    private int mOesTextureCoordinate;
    private int mOesTexMatrix;
    private int mOesTexture;

    /** Offscreen framebuffer and its texture: the camera frame, upright and cropped to the view. */
    private int mFrameBuffer;
    private int mFrameBufferTexture = OpenGlUtils.NO_TEXTURE;
    /** Copy of the filtered screen for the video encoder. */
    private int mRecordTexture = OpenGlUtils.NO_TEXTURE;

    private int mViewWidth, mViewHeight;
    private int mPreviewWidth, mPreviewHeight;
    private boolean mCropChanged = true;

    private final FloatBuffer mCubeBuffer;
    /** For textures drawn by GL (bottom row first): shows them upright. */
    private final FloatBuffer mTextureBuffer;
    /** Camera texture coordinates, cropped to the view's aspect ratio. */
    private final FloatBuffer mOesTextureBuffer;

    private GPUImageFilter mFilter;
    private boolean mFilterInitialized;
    private GPUImageFilter mPendingFilter = new GPUImageFilter();

    private MediaVideoEncoder mVideoEncoder;
    private boolean mVideoEncoderChanged;

    private OnTakePictureListener mTakePictureListener;

    public CameraSurfaceRenderer(GLSurfaceView view, OnSurfaceTextureListener listener) {
        mView = view;
        mSurfaceTextureListener = listener;

        mCubeBuffer = createFloatBuffer(CUBE);
        mTextureBuffer = createFloatBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
        mOesTextureBuffer = createFloatBuffer(new float[8]);
        android.opengl.Matrix.setIdentityM(mTexMatrix, 0);
    }

    /**
     * @param width  preview width as shown (after the display rotation)
     * @param height preview height as shown
     */
    public synchronized void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        mCropChanged = true;
    }

    /**
     * The filter is swapped in on the GL thread before the next frame.
     */
    public synchronized void setFilter(GPUImageFilter filter) {
        mPendingFilter = filter;
        mView.requestRender();
    }

    /**
     * @param encoder the encoder to feed each frame, or null to stop feeding
     */
    public synchronized void setVideoEncoder(MediaVideoEncoder encoder) {
        mVideoEncoder = encoder;
        mVideoEncoderChanged = true;
    }

    /**
     * The next frame drawn is read back and handed to the listener.
     */
    public synchronized void takePicture(OnTakePictureListener listener) {
        mTakePictureListener = listener;
        mView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context: whatever was created in an earlier one is gone.
        mFilterInitialized = false;

        mOesTextureId = createOesTexture();
        mSurfaceTexture = new SurfaceTexture(mOesTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);

        mOesProgram = OpenGlUtils.loadProgram(OES_VERTEX_SHADER, OES_FRAGMENT_SHADER);
        mOesPosition = GLES20.glGetAttribLocation(mOesProgram, "position");
        mOesTextureCoordinate = GLES20.glGetAttribLocation(mOesProgram, "inputTextureCoordinate");
        mOesTexMatrix = GLES20.glGetUniformLocation(mOesProgram, "uTexMatrix");
        mOesTexture = GLES20.glGetUniformLocation(mOesProgram, "inputImageTexture");

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClearColor(0f, 0f, 0f, 1f);

        mSurfaceTextureListener.onSurfaceTextureCreated(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mViewWidth = width;
        mViewHeight = height;
        synchronized (this) {
            mCropChanged = true;
        }

        deleteTextures();
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        mFrameBufferTexture = createTexture(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFrameBufferTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        mRecordTexture = createTexture(width, height);

        if (mFilter != null && mFilterInitialized) {
            mFilter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSurfaceTexture == null) {
            return;
        }
        final OnTakePictureListener takePictureListener;
        final MediaVideoEncoder videoEncoder;
        final boolean videoEncoderChanged;
        synchronized (this) {
            if (mPendingFilter != null) {
                // Only a filter made in this context may be destroyed here.
                if (mFilter != null && mFilterInitialized) {
                    mFilter.destroy();
                }
                mFilter = mPendingFilter;
                mPendingFilter = null;
                mFilterInitialized = false;
            }
            if (mCropChanged) {
                updateCrop();
                mCropChanged = false;
            }
            takePictureListener = mTakePictureListener;
            mTakePictureListener = null;
            videoEncoder = mVideoEncoder;
            videoEncoderChanged = mVideoEncoderChanged;
            mVideoEncoderChanged = false;
        }
        if (!mFilterInitialized) {
            mFilter.init();
            mFilter.onOutputSizeChanged(mViewWidth, mViewHeight);
            mFilterInitialized = true;
        }

        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);

        // camera frame -> offscreen texture
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawOes();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // offscreen texture -> filter -> screen
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mFilter.onDraw(mFrameBufferTexture, mCubeBuffer, mTextureBuffer);

        if (takePictureListener != null) {
            takePictureListener.onTakePicture(readPicture());
        }

        if (videoEncoder != null) {
            // The filtered screen is copied for the encoder's render thread, which shares this
            // context's textures.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRecordTexture);
            GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, mViewWidth, mViewHeight);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glFlush();
            if (videoEncoderChanged) {
                videoEncoder.setEglContext(EGL14.eglGetCurrentContext(), mRecordTexture);
            }
            videoEncoder.frameAvailableSoon(mRecordTexture, mCubeBuffer, mTextureBuffer);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mView.requestRender();
    }

    /**
     * Frees the GL objects and the SurfaceTexture; run on the GL thread before it pauses (the
     * context is destroyed then). The filter is kept and set up again in the next context.
     */
    public void release() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mFilter != null && mFilterInitialized) {
            mFilter.destroy();
            mFilterInitialized = false;
        }
        deleteTextures();
        if (mOesTextureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mOesTextureId}, 0);
            mOesTextureId = OpenGlUtils.NO_TEXTURE;
        }
        if (mOesProgram != 0) {
            GLES20.glDeleteProgram(mOesProgram);
            mOesProgram = 0;
        }
    }

    private void drawOes() {
        GLES20.glUseProgram(mOesProgram);

        mCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mOesPosition, 2, GLES20.GL_FLOAT, false, 0, mCubeBuffer);
        GLES20.glEnableVertexAttribArray(mOesPosition);
        mOesTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mOesTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mOesTextureBuffer);
        GLES20.glEnableVertexAttribArray(mOesTextureCoordinate);
        GLES20.glUniformMatrix4fv(mOesTexMatrix, 1, false, mTexMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTextureId);
        GLES20.glUniform1i(mOesTexture, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mOesPosition);
        GLES20.glDisableVertexAttribArray(mOesTextureCoordinate);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Crops the camera image (in its upright orientation, before the SurfaceTexture transform) to
     * the view's aspect ratio around its centre, like center crop.
     */
    private void updateCrop() {
        float scaleX = 1f, scaleY = 1f;
        if (mPreviewWidth > 0 && mPreviewHeight > 0 && mViewWidth > 0 && mViewHeight > 0) {
            float previewAspect = (float) mPreviewWidth / mPreviewHeight;
            float viewAspect = (float) mViewWidth / mViewHeight;
            if (previewAspect > viewAspect) {
                scaleX = viewAspect / previewAspect;
            } else {
                scaleY = previewAspect / viewAspect;
            }
        }
        float u0 = (1f - scaleX) / 2f, u1 = 1f - u0;
        float v0 = (1f - scaleY) / 2f, v1 = 1f - v0;
        mOesTextureBuffer.clear();
        // same vertex order as CUBE: bottom-left, bottom-right, top-left, top-right
        mOesTextureBuffer.put(new float[]{u0, v0, u1, v0, u0, v1, u1, v1}).position(0);
    }

    /**
     * @return the screen as drawn, flipped to top-down rows
     */
    private Bitmap readPicture() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(mViewWidth * mViewHeight * 4);
        buffer.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mViewWidth, mViewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();

        Bitmap bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);

        // GL rows start at the bottom.
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, mViewWidth, mViewHeight, matrix, false);
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }

    private void deleteTextures() {
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            mFrameBuffer = 0;
        }
        if (mFrameBufferTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mFrameBufferTexture}, 0);
            mFrameBufferTexture = OpenGlUtils.NO_TEXTURE;
        }
        if (mRecordTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mRecordTexture}, 0);
            mRecordTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    private static int createOesTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textures[0];
    }

    private static int createTexture(int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    private static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
