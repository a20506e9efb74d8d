package com.mellania.app.util.ScreenshotListener;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.mellania.app.SnapmatchApplication;

import java.util.Locale;

/**
 * Watches the MediaStore images between start and stop. When the newest image is a screenshot
 * (its path or name contains "screenshot") added in the last few seconds, the listener is told
 * once, on the main thread.
 */
public class ScreenshotObserver extends ContentObserver {

    /** An image older than this (seconds) was not taken just now. */
    private static final long MAX_AGE_SECONDS = 10;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    private final OnScreenshotTakenListener mListener;
    private final ContentResolver mContentResolver;
    /** The image last reported; the store sends several changes for one new image. */
    private long mLastId = -1;

    public ScreenshotObserver(OnScreenshotTakenListener listener) {
        super(new Handler(Looper.getMainLooper()));
        mListener = listener;
        mContentResolver = SnapmatchApplication.getContext().getContentResolver();
    }

    public void start() {
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void stop() {
        mContentResolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Cursor cursor = null;
        try {
            // Only the images added just now, newest first.
            String since = Long.toString(System.currentTimeMillis() / 1000 - MAX_AGE_SECONDS);
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Images.Media.DATE_ADDED + " >= ?", new String[]{since}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1) + " " + cursor.getString(2);
                long dateAdded = cursor.getLong(3);
                boolean isNew = System.currentTimeMillis() / 1000 - dateAdded <= MAX_AGE_SECONDS;
                if (id != mLastId && isNew && path.toLowerCase(Locale.ENGLISH).contains("screenshot")) {
                    mLastId = id;
                    mListener.onScreenshotTaken(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
