package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Google Maps BitmapDescriptor (the served Maps library needs AndroidX): the
 * image a marker is drawn with by the stand-in map view.
 */
public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Read by the stand-in map view to draw the marker.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
