package com.mellania.app.util.ScreenshotListener;

import android.net.Uri;

/**
 * Told by ScreenshotObserver about each new screenshot.
 */
public interface OnScreenshotTakenListener {

    /**
     * @param uri the screenshot's MediaStore image
     */
    void onScreenshotTaken(Uri uri);
}
