package com.mellania.app.service;

import android.content.Intent;

import java.io.File;
import java.util.HashMap;

/**
 * Posts one video to several chat rooms, with the fields ChatRoomActivity sends with a video.
 */
public class MultiSendVideoService extends MultiSendService {

    public static final String EXTRAS_FILE_PATH = "EXTRAS_FILE_PATH";

    @Override
    protected File getFile(Intent intent) {
        return new File(intent.getStringExtra(EXTRAS_FILE_PATH));
    }

    @Override
    protected void putFile(Intent intent, File file, HashMap<String, Object> params) {
        params.put("video", file);
        params.put("size", Long.toString(file.length()));
        params.put("message", "\uD83D\uDCF9 Video");
    }
}
