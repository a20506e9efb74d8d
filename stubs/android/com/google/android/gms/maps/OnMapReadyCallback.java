package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps OnMapReadyCallback (the served Maps library needs AndroidX).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
