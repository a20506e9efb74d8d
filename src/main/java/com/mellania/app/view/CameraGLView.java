package com.mellania.app.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.mellania.app.util.camera.encoder.CameraSurfaceRenderer;
import com.mellania.app.util.camera.encoder.MediaVideoEncoder;

import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Camera preview through a GPUImage filter. The camera (back first, swappable to the front one)
 * runs on a camera thread and previews into the renderer's SurfaceTexture; the renderer draws the
 * filtered frames, takes pictures of them and feeds them to the video encoder while recording.
 * The host must call onResume()/onPause() from its own.
 */
public class CameraGLView extends GLSurfaceView implements CameraSurfaceRenderer.OnSurfaceTextureListener {

    private static final String TAG = "CameraGLView";

    private final CameraSurfaceRenderer mRenderer;

    /** Camera work runs here, started in onResume and ended in onPause. */
    private HandlerThread mCameraThread;
    private volatile Handler mCameraHandler;

    /** Used on the camera thread only. */
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;

    private volatile int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private volatile String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    /** Wanted preview size, in the camera's (landscape) orientation. */
    private volatile int mVideoWidth = 1280;
    private volatile int mVideoHeight = 720;

    public CameraGLView(Context context) {
        this(context, null);
    }

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        // RGBA, so the screen can be copied into the encoder's RGBA texture.
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        mRenderer = new CameraSurfaceRenderer(this, this);
        setRenderer(mRenderer);
        // Frames are drawn when the camera delivers one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onResume() {
        mCameraThread = new HandlerThread(TAG);
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
        // The GL thread creates the surface texture, then onSurfaceTextureCreated opens the camera.
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mCameraHandler != null) {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseCamera();
                    mSurfaceTexture = null;
                }
            });
            mCameraHandler = null;
            mCameraThread.quitSafely();
            mCameraThread = null;
        }
        // Runs on the GL thread before it pauses and its context is destroyed.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.release();
            }
        });
        super.onPause();
    }

    /**
     * @param width  wanted preview width (camera orientation, e.g. 1280)
     * @param height wanted preview height (e.g. 720)
     */
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setFilter(GPUImageFilter filter) {
        mRenderer.setFilter(filter);
    }

    /**
     * @param flashMode a Camera.Parameters.FLASH_MODE_* value (torch/off); kept for a swapped or
     *                  reopened camera
     */
    public void setFlashMode(final String flashMode) {
        mFlashMode = flashMode;
        final Handler handler = mCameraHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCamera != null) {
                        try {
                            Camera.Parameters parameters = mCamera.getParameters();
                            if (applyFlashMode(parameters)) {
                                mCamera.setParameters(parameters);
                            }
                        } catch (RuntimeException e) {
                            Log.w(TAG, "setFlashMode", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Switches between the back and the front camera.
     */
    public void swapCamera() {
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        final Handler handler = mCameraHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSurfaceTexture != null) {
                        startPreview(mSurfaceTexture);
                    }
                }
            });
        }
    }

    /**
     * The next frame, as filtered on screen, is handed to the listener on the GL thread.
     */
    public void takePicture(CameraSurfaceRenderer.OnTakePictureListener listener) {
        mRenderer.takePicture(listener);
    }

    /**
     * @param encoder the prepared encoder to feed, or null when it has stopped
     */
    public void setVideoEncoder(MediaVideoEncoder encoder) {
        mRenderer.setVideoEncoder(encoder);
    }

    @Override
    public void onSurfaceTextureCreated(final SurfaceTexture surfaceTexture) {
        final Handler handler = mCameraHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mSurfaceTexture = surfaceTexture;
                    startPreview(surfaceTexture);
                }
            });
        }
    }

    /**
     * Opens the camera of the current facing and starts its preview into the texture; on the
     * camera thread.
     */
    private void startPreview(SurfaceTexture surfaceTexture) {
        releaseCamera();
        try {
            int cameraId = findCamera(mFacing);
            mCamera = Camera.open(cameraId);

            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            Camera.Size previewSize = getClosestSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setRecordingHint(true);
            applyFlashMode(parameters);
            mCamera.setParameters(parameters);

            int degrees = getDisplayOrientation(cameraId);
            mCamera.setDisplayOrientation(degrees);

            // The renderer crops the preview as shown, so a turned preview swaps its sides.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            if (degrees % 180 == 0) {
                mRenderer.setPreviewSize(size.width, size.height);
            } else {
                mRenderer.setPreviewSize(size.height, size.width);
            }

            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview", e);
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * @return whether the wanted flash mode is supported and set
     */
    private boolean applyFlashMode(Camera.Parameters parameters) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(mFlashMode)) {
            parameters.setFlashMode(mFlashMode);
            return true;
        }
        return false;
    }

    /**
     * @return the first camera with the facing, or camera 0
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return the supported preview size nearest to the wanted video size
     */
    private Camera.Size getClosestSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - mVideoWidth) + Math.abs(size.height - mVideoHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * The clockwise turn that shows the preview upright on the current display rotation; the
     * front camera's preview is mirrored, as in a mirror.
     */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }
}
