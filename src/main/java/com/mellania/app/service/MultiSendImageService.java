package com.mellania.app.service;

import android.content.Intent;

import java.io.File;
import java.util.HashMap;

/**
 * Posts one image to several chat rooms, with the fields ChatRoomActivity sends with an image.
 */
public class MultiSendImageService extends MultiSendService {

    public static final String EXTRAS_PATH = "EXTRAS_PATH";
    public static final String EXTRAS_SECOND = "EXTRAS_SECOND";

    @Override
    protected File getFile(Intent intent) {
        return new File(intent.getStringExtra(EXTRAS_PATH));
    }

    @Override
    protected void putFile(Intent intent, File file, HashMap<String, Object> params) {
        params.put("second", intent.getStringExtra(EXTRAS_SECOND));
        params.put("image", file);
        // As with the editor's own result, the size sent is this device's screen.
        params.put("width", Integer.toString(getResources().getDisplayMetrics().widthPixels));
        params.put("height", Integer.toString(getResources().getDisplayMetrics().heightPixels));
        params.put("message", "\uD83D\uDCF7 Image");
    }
}
