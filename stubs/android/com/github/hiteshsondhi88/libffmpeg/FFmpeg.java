package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for FFmpegAndroid's FFmpeg class: the library's Android ffmpeg binaries cannot run on
 * this machine, so this one runs Debian's /usr/bin/ffmpeg with the caller's arguments, one command
 * at a time on a background thread. Callbacks arrive on the main thread as with the library:
 * onStart, onProgress per output line, onSuccess or onFailure with the whole output (success is
 * exit code 0), then onFinish.
 */
public class FFmpeg {

    private static final String FFMPEG_BINARY = "/usr/bin/ffmpeg";

    private static FFmpeg sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mRunning;

    private FFmpeg() {
    }

    /**
     * The context is not needed: the binary is the system's, not copied from assets.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FFmpeg();
        }
        return sInstance;
    }

    /**
     * Nothing is copied; the load succeeds when the system binary is there.
     *
     * @throws FFmpegNotSupportedException when /usr/bin/ffmpeg is missing or not executable
     */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler ffmpegLoadBinaryResponseHandler) throws FFmpegNotSupportedException {
        if (!new File(FFMPEG_BINARY).canExecute()) {
            throw new FFmpegNotSupportedException(FFMPEG_BINARY + " is not available");
        }
        ffmpegLoadBinaryResponseHandler.onStart();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ffmpegLoadBinaryResponseHandler.onSuccess();
                ffmpegLoadBinaryResponseHandler.onFinish();
            }
        });
    }

    /**
     * onStart runs inside this call, on the caller's thread.
     *
     * @throws FFmpegCommandAlreadyRunningException while an earlier command is still running
     */
    public void execute(String[] cmd, final FFmpegExecuteResponseHandler ffmpegExecuteResponseHandler) throws FFmpegCommandAlreadyRunningException {
        if (mRunning) {
            throw new FFmpegCommandAlreadyRunningException("An ffmpeg command is still running");
        }
        mRunning = true;
        final List<String> command = new ArrayList<>();
        command.add(FFMPEG_BINARY);
        command.addAll(Arrays.asList(cmd));
        ffmpegExecuteResponseHandler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                StringBuilder output = new StringBuilder();
                try {
                    ProcessBuilder processBuilder = new ProcessBuilder(command);
                    processBuilder.redirectErrorStream(true);
                    Process process = processBuilder.start();
                    // No input: a question such as "overwrite?" reads end of input and gets "no".
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ffmpegExecuteResponseHandler.onProgress(progress);
                            }
                        });
                    }
                    reader.close();
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e.getMessage());
                }
                final boolean succeeded = success;
                final String result = output.toString();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRunning = false;
                        if (succeeded) {
                            ffmpegExecuteResponseHandler.onSuccess(result);
                        } else {
                            ffmpegExecuteResponseHandler.onFailure(result);
                        }
                        ffmpegExecuteResponseHandler.onFinish();
                    }
                });
            }
        }, "FFmpeg").start();
    }
}
