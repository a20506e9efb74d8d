package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Marker (the served Maps library needs AndroidX): a marker placed
 * on the stand-in map view. Made by GoogleMap.addMarker, which passes what showing its info
 * window does.
 */
public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final Runnable mShowInfoWindow;

    public Marker(MarkerOptions options, Runnable showInfoWindow) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mShowInfoWindow = showInfoWindow;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    /**
     * Shows this marker's info window above it, in place of any other marker's.
     */
    public void showInfoWindow() {
        mShowInfoWindow.run();
    }
}
