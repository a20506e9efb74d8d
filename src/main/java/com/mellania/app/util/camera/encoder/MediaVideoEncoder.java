package com.mellania.app.util.camera.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import com.mellania.app.util.camera.glutils.RenderHandler;

import java.io.IOException;
import java.nio.FloatBuffer;

/**
 * H.264 encoder fed through an input Surface: the camera view hands it the texture of each
 * filtered frame, and its RenderHandler draws that texture into the codec's surface on a private
 * thread that shares the camera view's EGL context.
 */
public class MediaVideoEncoder extends MediaEncoder {

    private static final boolean DEBUG = false;
    private static final String TAG = "MediaVideoEncoder";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 25;
    private static final float BPP = 0.25f;
    private static final int I_FRAME_INTERVAL = 10;

    private final int mWidth;
    private final int mHeight;
    private final RenderHandler mRenderHandler;
    private Surface mSurface;

    /**
     * @param width  video width in px
     * @param height video height in px
     */
    public MediaVideoEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener, final int width, final int height) {
        super(muxer, listener);
        if (DEBUG) Log.i(TAG, "MediaVideoEncoder: ");
        mWidth = width;
        mHeight = height;
        mRenderHandler = RenderHandler.createHandler(TAG);
    }

    /**
     * Called on the camera view's GL thread for each new frame: queues a draw of the texture into
     * the encoder's surface and a drain.
     */
    public boolean frameAvailableSoon(final int texId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        boolean result;
        if (result = super.frameAvailableSoon()) {
            mRenderHandler.draw(texId, cubeBuffer, textureBuffer);
        }
        return result;
    }

    /**
     * Called on the camera view's GL thread once the encoder is prepared: the render thread gets a
     * context shared with the current one and a window surface on the codec's input surface.
     *
     * @param sharedContext the camera view's EGL context (current on the calling thread)
     * @param texId         texture the camera view draws each frame into
     */
    public void setEglContext(final EGLContext sharedContext, final int texId) {
        mRenderHandler.setEglContext(sharedContext, texId, mSurface, true);
    }

    @Override
    protected void prepare() throws IOException {
        if (DEBUG) Log.i(TAG, "prepare: ");
        mTrackIndex = -1;
        mMuxerStarted = mIsEOS = false;

        final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, calcBitRate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        if (DEBUG) Log.i(TAG, "format: " + format);

        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created between configure and start.
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        if (DEBUG) Log.i(TAG, "prepare finishing");
        try {
            mListener.onPrepared(this);
        } catch (final Exception e) {
            Log.e(TAG, "prepare:", e);
        }
    }

    @Override
    protected void release() {
        if (DEBUG) Log.i(TAG, "release:");
        // The render thread stops first (release waits for it), so nothing draws into the
        // surface being released. The handler is kept: a late draw() after release does nothing.
        mRenderHandler.release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }

    @Override
    protected void signalEndOfInputStream() {
        if (DEBUG) Log.d(TAG, "sending EOS to encoder");
        // Surface input has no input buffers: end of stream is signalled on the codec.
        mMediaCodec.signalEndOfInputStream();
        mIsEOS = true;
    }

    private int calcBitRate() {
        final int bitrate = (int) (BPP * FRAME_RATE * mWidth * mHeight);
        if (DEBUG) Log.i(TAG, String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f));
        return bitrate;
    }
}
