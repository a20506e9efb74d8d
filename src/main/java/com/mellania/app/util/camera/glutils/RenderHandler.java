/*
 * Runs a dedicated render thread that draws a texture through a GPUImage filter onto a window
 * surface, while other threads send it requests through flags guarded by mSync. createHandler
 * starts the thread and blocks until run() has reset those flags. setEglContext then has the loop
 * build the EGL context and window surface in internalPrepare. draw() adds to a count of pending
 * frames, and the loop takes one per pass. release() asks the loop to exit and waits until
 * internalRelease has torn down the surface, filter and EGL objects; later setEglContext, draw and
 * release calls return without effect.
 */
package com.mellania.app.util.camera.glutils;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Helper class to draw texture to whole view on private thread
 */
public final class RenderHandler implements Runnable {

    private static final boolean DEBUG = true;
    private static final String TAG = "RenderHandler";
    private final Object mSync = new Object();
    private EGLContext mShard_context;
    private boolean mIsRecordable;
    private Object mSurface;

    private int mTexId = -1;
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;

    private GPUImageFilter mFilter;

    private EGLBase mEgl;
    private EGLBase.EglSurface mInputSurface;

    private boolean mRequestSetEglContext;
    private boolean mRequestRelease;
    private int mRequestDraw;

    /**
     * The caller takes mSync before starting the thread and releases it only inside wait(), so
     * run() cannot reach its notify early and the wake-up is not lost; an empty name falls back to
     * TAG.
     */
    public static final RenderHandler createHandler(final String name) {
        if (DEBUG) Log.v(TAG, "createHandler:");
        RenderHandler handler = new RenderHandler();
        synchronized (handler.mSync) {
            new Thread(handler, !TextUtils.isEmpty(name) ? name : TAG).start();
            try {
                handler.mSync.wait();
            } catch (final InterruptedException e) {
            }
        }
        return handler;
    }

    /**
     * The surface type is checked before locking, so an unsupported type throws without touching
     * any state; otherwise the call blocks until internalPrepare on the render thread notifies.
     */
    public final void setEglContext(final EGLContext shared_context, final int tex_id, final Object surface, final boolean isRecordable) {
        if (DEBUG) Log.i(TAG, "setEglContext:");
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture) && !(surface instanceof SurfaceHolder))
            throw new RuntimeException("unsupported window type:" + surface);
        synchronized (mSync) {
            if (mRequestRelease) return;
            mShard_context = shared_context;
            mTexId = tex_id;
            mSurface = surface;
            mIsRecordable = isRecordable;
            mRequestSetEglContext = true;
            mSync.notifyAll();
            try {
                mSync.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    /**
     * Does not block; each call adds one pending frame, so three calls before the loop wakes give
     * three draws, each using the texture id and buffers from the latest call.
     */
    public final void draw(final int tex_id, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        synchronized (mSync) {
            if (mRequestRelease) return;
            mTexId = tex_id;
            mGLCubeBuffer = cubeBuffer;
            mGLTextureBuffer = textureBuffer;
            mRequestDraw++;
            mSync.notifyAll();
        }
    }

    /**
     * Destroys the previous filter before replacing it; init() needs a current GL context, which
     * internalPrepare makes current on the render thread before calling this, and the argument
     * must not be null.
     */
    public void setFilter(final GPUImageFilter filter) {
        if (mFilter != null) {
            mFilter.destroy();
            mFilter = null;
        }
        mFilter = filter;
        mFilter.init();
    }

    /**
     * Blocks until run() has finished internalRelease and notified; a second call returns at once
     * because the flag is already set.
     */
    public final void release() {
        if (DEBUG) Log.i(TAG, "release:");
        synchronized (mSync) {
            if (mRequestRelease) return;
            mRequestRelease = true;
            mSync.notifyAll();
            try {
                mSync.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    @Override
    public final void run() {
        if (DEBUG) Log.i(TAG, "RenderHandler thread started:");
        synchronized (mSync) {
            // Flags are reset before the notify that lets createHandler return, so no request can
            // be made before they are cleared.
            mRequestRelease = false;
            mRequestSetEglContext = false;
            mRequestDraw = 0;
            mSync.notifyAll();
        }
        boolean localRequestDraw;
        for (; ; ) {
            synchronized (mSync) {
                if (mRequestRelease) break;
                if (mRequestSetEglContext) {
                    mRequestSetEglContext = false;
                    internalPrepare();
                }
                // One pending frame is taken under the lock and drawn outside it, so draw()
                // callers are not held up by GL work.
                localRequestDraw = mRequestDraw > 0;
                if (localRequestDraw) mRequestDraw--;
            }
            if (localRequestDraw) {
                // Frames are skipped until an EGL context exists and a texture id has been set,
                // since mTexId starts at -1.
                if ((mEgl != null) && (mTexId >= 0)) {
                    mInputSurface.makeCurrent();
                    GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    mFilter.onDraw(mTexId, mGLCubeBuffer, mGLTextureBuffer);
                    // Swapping presents the frame that was just rendered on the window surface.
                    mInputSurface.swap();
                }
            } else {
                synchronized (mSync) {
                    try {
                        // A request made while the lock was free has already notified; it is not
                        // waited for again.
                        if (!mRequestRelease && !mRequestSetEglContext && mRequestDraw == 0) {
                            mSync.wait();
                        }
                    } catch (final InterruptedException e) {
                        // An interrupt ends the loop and falls through to the same teardown as a
                        // release request.
                        break;
                    }
                }
            }
        }
        // Setting the release flag here makes later setEglContext, draw and release calls return
        // early, and the notify wakes a caller blocked in release().
        synchronized (mSync) {
            mRequestRelease = true;
            internalRelease();
            mSync.notifyAll();
        }
        if (DEBUG) Log.i(TAG, "RenderHandler thread finished:");
    }

    /**
     * Runs on the render thread with mSync held; it first tears down any earlier context, so
     * setEglContext can be called again with a new surface, and its notify wakes the blocked
     * setEglContext caller.
     */
    private final void internalPrepare() {
        if (DEBUG) Log.i(TAG, "internalPrepare:");
        internalRelease();
        mEgl = new EGLBase(mShard_context, false, mIsRecordable);
        mInputSurface = mEgl.createFromSurface(mSurface);
        mInputSurface.makeCurrent();
        setFilter(new GPUImageFilter());
        mSurface = null;
        mSync.notifyAll();
    }

    /**
     * Each object is released only if present and then set to null, so repeated calls, such as one
     * from internalPrepare followed by one at thread exit, do nothing the second time.
     */
    private final void internalRelease() {
        if (DEBUG) Log.i(TAG, "internalRelease:");
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mFilter != null) {
            mFilter.destroy();
            mFilter = null;
        }
        if (mEgl != null) {
            mEgl.release();
            mEgl = null;
        }
    }

}
