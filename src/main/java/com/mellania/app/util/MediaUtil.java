/*
 * Audio muting, a lazily loaded shared FFmpeg runner, and file-name and path helpers for recorded
 * video. saveVideo loads the FFmpeg binary on the first call and keeps the instance in a static
 * field for later calls. Exceptions from loading or running are reported through the caller's
 * responseHandler.
 */
package com.mellania.app.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MediaUtil {

    private static FFmpeg mFFmpeg;

    public static void mute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // API 23 and up use adjustStreamVolume with ADJUST_MUTE; older releases fall back to
        // setStreamMute. Only the music stream is affected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    public static void unmute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    public static void saveVideo(Context context, String[] cmd, FFmpegExecuteResponseHandler responseHandler) {
        if (mFFmpeg == null) {
            try {
                mFFmpeg = FFmpeg.getInstance(context);
                // A binary that fails to load is only logged; mFFmpeg stays set, so later calls go
                // straight to execute.
                mFFmpeg.loadBinary(new LoadBinaryResponseHandler() {
                    @Override
                    public void onFailure() {
                        Log.d("debug", "mFFmpeg.loadBinary onFailure()");
                    }
                });
            } catch (Exception e) {
                // On failure the command is not run and responseHandler hears of it. The next
                // call tries to load again.
                mFFmpeg = null;
                responseHandler.onFailure(e.toString());
                return;
            }
        }
        try {
            // A command that cannot start (one is already running, say) is reported as a failure.
            mFFmpeg.execute(cmd, responseHandler);
        } catch (Exception e) {
            responseHandler.onFailure(e.toString());
        }
    }

    public static String generateVideoFileName(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        // The name is android_video_, the user id, an underscore, a timestamp down to the second,
        // and .mp4.
        return "android_video_" + UserProfile.getUserId(context) + "_" + timeStamp + ".mp4";
    }

    public static String getRawVideoPath(Context context) {
        // Both paths are fixed names in the app's external files folder, so every call returns the
        // same file.
        return context.getExternalFilesDir(null).getPath() + "/video.mp4";
    }

    public static String getOverlayPath(Context context) {
        return context.getExternalFilesDir(null).getPath() + "/overlay.png";
    }
}
