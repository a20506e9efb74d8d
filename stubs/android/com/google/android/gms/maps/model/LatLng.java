package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps LatLng (the served Maps library needs AndroidX): a point in degrees.
 * Latitude is clamped to -90..90 and longitude wrapped into -180..180.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90d, Math.min(90d, latitude));
        if (longitude >= -180d && longitude < 180d) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180d) % 360d + 360d) % 360d - 180d;
        }
    }
}
