/*
 * Captures microphone audio and encodes it to AAC for the shared MP4 muxer. prepare() configures
 * and starts a mono 44.1 kHz, 64 kbit/s codec and reports to the listener. startRecording() then
 * starts a reader thread. That thread pulls PCM from an AudioRecord, queues each chunk through the
 * base encode() with a getPTSUs() timestamp, and requests a drain after each chunk. It ends when
 * capture stops, a stop is requested, or end of stream was queued.
 */
package com.mellania.app.util.camera.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder for the microphone: while recording, an AudioThread reads 16 bit mono PCM from an
 * AudioRecord and queues it into the codec; the base class drains it into the muxer.
 */
public class MediaAudioEncoder extends MediaEncoder {

    private static final boolean DEBUG = false;
    private static final String TAG = "MediaAudioEncoder";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    /** Bytes per microphone read (512 samples of 16 bit mono). */
    private static final int SAMPLES_PER_FRAME = 1024;
    /**
     * The default AudioRecord buffer is 1024 × 25 = 25600 bytes.
     */
    private static final int FRAMES_PER_BUFFER = 25;

    private AudioThread mAudioThread = null;

    public MediaAudioEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    protected void prepare() throws IOException {
        if (DEBUG) Log.v(TAG, "prepare:");
        // Clearing these lets drain() add the track again when the first output format arrives; a
        // still-true mMuxerStarted would make that step throw.
        mTrackIndex = -1;
        mMuxerStarted = mIsEOS = false;

        final MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        if (DEBUG) Log.i(TAG, "format: " + audioFormat);

        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        if (DEBUG) Log.i(TAG, "prepare finishing");
        try {
            // A failing listener is only logged, so prepare still returns with the codec running.
            mListener.onPrepared(this);
        } catch (final Exception e) {
            Log.e(TAG, "prepare:", e);
        }
    }

    @Override
    protected void startRecording() {
        super.startRecording();
        // The microphone is read only while recording.
        if (mAudioThread == null) {
            mAudioThread = new AudioThread();
            mAudioThread.start();
        }
    }

    @Override
    protected void release() {
        // Only the reference is dropped and the thread is not joined; its loop ends once
        // super.release() clears mIsCapturing.
        mAudioThread = null;
        super.release();
    }

    /**
     * Reads the microphone and queues the samples into the codec until recording stops.
     */
    private class AudioThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                final int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                int bufferSize = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
                // The fallback rounds the minimum up to whole 1024-byte units and doubles it. For
                // example, a minimum of 30000 gives (29 + 1) × 1024 × 2 = 61440 bytes.
                if (bufferSize < minBufferSize) {
                    bufferSize = ((minBufferSize / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;
                }

                final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                try {
                    // On failure no audio is encoded, and the outer finally still releases the
                    // recorder.
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        Log.e(TAG, "failed to initialize AudioRecord");
                        return;
                    }
                    // If recording already stopped before the thread got here, the microphone is
                    // never started.
                    if (mIsCapturing) {
                        if (DEBUG) Log.v(TAG, "AudioThread:start audio recording");
                        final ByteBuffer buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
                        int readBytes;
                        audioRecord.startRecording();
                        try {
                            while (mIsCapturing && !mRequestStop && !mIsEOS) {
                                buf.clear();
                                // Reads at most one 1024-byte chunk. Zero or negative results
                                // (error codes) are skipped and the loop reads again.
                                readBytes = audioRecord.read(buf, SAMPLES_PER_FRAME);
                                if (readBytes > 0) {
                                    // Setting the position and then flipping makes the limit
                                    // readBytes, so encode() copies only the bytes actually read.
                                    buf.position(readBytes);
                                    buf.flip();
                                    encode(buf, readBytes, getPTSUs());
                                    frameAvailableSoon();
                                }
                            }
                            // A last drain request for audio queued in the loop. It is ignored
                            // when the loop ended because of a stop request or cleared capture.
                            frameAvailableSoon();
                        } finally {
                            audioRecord.stop();
                        }
                    }
                } finally {
                    audioRecord.release();
                }
            } catch (final Exception e) {
                Log.e(TAG, "AudioThread#run", e);
            }
            if (DEBUG) Log.v(TAG, "AudioThread:finished");
        }
    }
}
