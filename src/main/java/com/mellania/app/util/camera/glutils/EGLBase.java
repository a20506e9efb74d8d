/*
 * Wraps EGL14 so a render thread can draw with its own OpenGL ES 2 context into Android window
 * surfaces. The constructor sets up the default display, picks an RGBA8888 config with an optional
 * 16 bit depth buffer and the recordable flag, and creates a context that shares with the given
 * one. It then leaves nothing current. Each EglSurface is built from that display and config, and
 * it calls back into the private makeCurrent, swap and destroyWindowSurface, so surfaces should be
 * released before release() terminates the display.
 */
package com.mellania.app.util.camera.glutils;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * EGL14 helper for a private render thread: an OpenGL ES 2 context that shares objects (the
 * camera view's textures) with the given context, and window surfaces made from a Surface,
 * SurfaceTexture or SurfaceHolder. With isRecordable the config can feed a MediaCodec input
 * surface. All calls must come from the thread that owns the context.
 */
public class EGLBase {

    /**
     * Compile-time false, so the verbose logs guarded by it are dropped; the error and warning
     * logs below are not guarded and always run.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "EGLBase";

    /** EGL_RECORDABLE_ANDROID, not exported by EGL14 before API 26. */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Chosen once in init; every window surface is created with this same config, so they all
     * match the context.
     */
    private EGLConfig mEglConfig = null;
    /**
     * Holds EGL_NO_CONTEXT until init creates the context, and again after destroyContext or
     * release.
     */
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    /**
     * EGL_NO_DISPLAY marks an instance that is not set up or already released; init refuses to run
     * when it is set, and release skips its EGL calls when it is unset.
     */
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;

    /**
     * A window surface of this EGLBase's context.
     */
    public static class EglSurface {
        private final EGLBase mEgl;
        private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

        /**
         * Package-private: instances come from createFromSurface, which also makes them current.
         */
        EglSurface(final EGLBase egl, final Object surface) {
            if (DEBUG) Log.v(TAG, "EglSurface:");
            // Any object other than these three types is rejected here, before any EGL call.
            if (!(surface instanceof Surface)
                    && !(surface instanceof SurfaceHolder)
                    && !(surface instanceof SurfaceTexture)) {
                throw new IllegalArgumentException("unsupported surface");
            }
            mEgl = egl;
            // Holds null if eglCreateWindowSurface threw IllegalArgumentException; makeCurrent
            // then returns false for it.
            mEglSurface = mEgl.createWindowSurface(surface);
        }

        /**
         * Makes this surface and the context current on the calling thread.
         */
        public void makeCurrent() {
            mEgl.makeCurrent(mEglSurface);
        }

        /**
         * Posts the drawn frame to the surface (for an encoder surface: one input frame).
         */
        public void swap() {
            mEgl.swap(mEglSurface);
        }

        public void release() {
            if (DEBUG) Log.v(TAG, "EglSurface:release:");
            // Unbinds the context before the surface is destroyed.
            mEgl.makeDefault();
            mEgl.destroyWindowSurface(mEglSurface);
            // With EGL_NO_SURFACE stored, a second release skips eglDestroySurface.
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * @param sharedContext  context whose objects (textures) this one shares, or null
     * @param withDepthBuffer whether the config needs a 16 bit depth buffer
     * @param isRecordable   whether the surfaces must be usable as MediaCodec input
     */
    public EGLBase(final EGLContext sharedContext, final boolean withDepthBuffer, final boolean isRecordable) {
        if (DEBUG) Log.v(TAG, "EGLBase:");
        init(sharedContext, withDepthBuffer, isRecordable);
    }

    /**
     * @param surface a Surface, SurfaceTexture or SurfaceHolder
     */
    public EglSurface createFromSurface(final Object surface) {
        if (DEBUG) Log.v(TAG, "createFromSurface:");
        final EglSurface eglSurface = new EglSurface(this, surface);
        eglSurface.makeCurrent();
        return eglSurface;
    }

    /**
     * Destroys the context and terminates the display.
     */
    public void release() {
        if (DEBUG) Log.v(TAG, "release:");
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            destroyContext();
            EGL14.eglTerminate(mEglDisplay);
            // Frees this thread's EGL state once the display is terminated.
            EGL14.eglReleaseThread();
        }
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
    }

    private void init(EGLContext sharedContext, final boolean withDepthBuffer, final boolean isRecordable) {
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }

        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }

        final int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            mEglDisplay = null;
            throw new RuntimeException("eglInitialize failed");
        }

        // EGL takes EGL_NO_CONTEXT, not null, to mean nothing is shared.
        sharedContext = sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT;
        if (mEglContext == EGL14.EGL_NO_CONTEXT) {
            mEglConfig = getConfig(withDepthBuffer, isRecordable);
            if (mEglConfig == null) {
                throw new RuntimeException("chooseConfig failed");
            }
            mEglContext = createContext(sharedContext);
        }

        // Confirm the context with a query.
        final int[] values = new int[1];
        // The queried client version is only used by the debug log.
        EGL14.eglQueryContext(mEglDisplay, mEglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
        if (DEBUG) Log.d(TAG, "EGLContext created, client version " + values[0]);
        // Leaves no context current; an EglSurface's makeCurrent binds the context together with
        // its surface.
        makeDefault();
    }

    private boolean makeCurrent(final EGLSurface surface) {
        // A surface that createWindowSurface could not make arrives here as null, and the pending
        // EGL error shows whether the native window was the cause.
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            final int error = EGL14.eglGetError();
            if (error == EGL14.EGL_BAD_NATIVE_WINDOW) {
                Log.e(TAG, "makeCurrent:returned EGL_BAD_NATIVE_WINDOW.");
            }
            return false;
        }
        // The same surface is used both as the draw target and as the read target.
        if (!EGL14.eglMakeCurrent(mEglDisplay, surface, surface, mEglContext)) {
            Log.w(TAG, "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }
        return true;
    }

    private void makeDefault() {
        if (DEBUG) Log.v(TAG, "makeDefault:");
        if (!EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            Log.w(TAG, "makeDefault" + EGL14.eglGetError());
        }
    }

    /**
     * Returns EGL_SUCCESS or the EGL error code; EglSurface.swap ignores the value.
     */
    private int swap(final EGLSurface surface) {
        if (!EGL14.eglSwapBuffers(mEglDisplay, surface)) {
            final int err = EGL14.eglGetError();
            if (DEBUG) Log.w(TAG, "swap:err=" + err);
            return err;
        }
        return EGL14.EGL_SUCCESS;
    }

    private EGLContext createContext(final EGLContext sharedContext) {
        final int[] attribList = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        final EGLContext context = EGL14.eglCreateContext(mEglDisplay, mEglConfig, sharedContext, attribList, 0);
        // Throws if eglCreateContext left an error, so a failed context is never stored in
        // mEglContext.
        checkEglError("eglCreateContext");
        return context;
    }

    private void destroyContext() {
        if (DEBUG) Log.v(TAG, "destroyContext:");
        if (!EGL14.eglDestroyContext(mEglDisplay, mEglContext)) {
            Log.e(TAG, "eglDestroyContext failed: " + EGL14.eglGetError());
        }
        mEglContext = EGL14.EGL_NO_CONTEXT;
    }

    private EGLSurface createWindowSurface(final Object nativeWindow) {
        if (DEBUG) Log.v(TAG, "createWindowSurface:");
        // With no attributes, the surface takes its size from the native window and its format
        // from mEglConfig.
        final int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        EGLSurface result = null;
        try {
            result = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, nativeWindow, surfaceAttribs, 0);
        } catch (final IllegalArgumentException e) {
            Log.e(TAG, "eglCreateWindowSurface", e);
        }
        return result;
    }

    private void destroyWindowSurface(EGLSurface surface) {
        if (DEBUG) Log.v(TAG, "destroySurface:");
        if (surface != EGL14.EGL_NO_SURFACE) {
            // Unbinds first so that a surface that is current on this thread is not kept alive by
            // EGL after eglDestroySurface.
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEglDisplay, surface);
        }
    }

    private void checkEglError(final String msg) {
        int error;
        // Reads and clears the last EGL error on this thread, so it must come right after the call
        // being checked.
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    private EGLConfig getConfig(final boolean withDepthBuffer, final boolean isRecordable) {
        final int[] attribList = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE,     // depth buffer slot
                EGL14.EGL_NONE, EGL14.EGL_NONE,     // recordable slot
                EGL14.EGL_NONE
        };
        // The optional pairs start at index 8, right after the four colour pairs. With depth only,
        // indices 8 and 9 get EGL_DEPTH_SIZE and 16, and offset ends at 10. With recordable only,
        // the recordable pair goes into 8 and 9 instead. With both flags set, indices 8 to 11 are
        // filled and offset ends at 12.
        int offset = 8;
        if (withDepthBuffer) {
            attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
            attribList[offset++] = 16;
        }
        if (isRecordable) {
            attribList[offset++] = EGL_RECORDABLE_ANDROID;
            attribList[offset++] = 1;
        }
        // Sets every slot from offset to the end to EGL_NONE, so the list ends right after the
        // pairs in use; with neither flag set, index 8 ends it.
        for (int i = attribList.length - 1; i >= offset; i--) {
            attribList[i] = EGL14.EGL_NONE;
        }
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        // Asks EGL for at most one config, which is the best match it finds for the attribute
        // list.
        if (!EGL14.eglChooseConfig(mEglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            Log.w(TAG, "unable to find RGBA8888 EGLConfig");
            return null;
        }
        return configs[0];
    }
}
