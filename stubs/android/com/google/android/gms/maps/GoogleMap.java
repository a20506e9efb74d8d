package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for the Google Maps GoogleMap (the served Maps library needs AndroidX). It drives the
 * plain map view of SupportMapFragment: markers and their titles, one info window, a camera that
 * moves at once (the callback finishes on the next main-loop turn), taps reported as LatLng, and
 * the "my location" layer fed by the platform LocationManager.
 */
public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        /**
         * The whole window for the marker, or null to use getInfoContents inside the default frame.
         */
        View getInfoWindow(Marker marker);

        /**
         * The contents of the default frame, or null for the default title and snippet.
         */
        View getInfoContents(Marker marker);
    }

    private final MapCanvasView mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OnMapClickListener mOnMapClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private boolean mMyLocationEnabled;
    private LocationListener mLocationListener;
    private CancelableCallback mCameraCallback;

    GoogleMap(MapCanvasView view) {
        mView = view;
        mView.setMap(this);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        mView.clearMarkers();
    }

    public Marker addMarker(MarkerOptions options) {
        ShowInfoWindow showInfoWindow = new ShowInfoWindow();
        Marker marker = new Marker(options, showInfoWindow);
        showInfoWindow.mMarker = marker;
        mView.addMarker(marker, options.getIcon() == null ? null : options.getIcon().getBitmap());
        return marker;
    }

    /**
     * Moves the camera at once. The callback's onFinish follows on the main thread, unless another
     * camera move comes first, which cancels it.
     */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        if (mCameraCallback != null) {
            CancelableCallback interrupted = mCameraCallback;
            mCameraCallback = null;
            interrupted.onCancel();
        }
        mView.moveCamera(update.mTarget, update.mZoom);
        if (callback != null) {
            mCameraCallback = callback;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraCallback == callback) {
                        mCameraCallback = null;
                        callback.onFinish();
                    }
                }
            });
        }
    }

    /**
     * Needs a location permission, as the real layer does: without one the LocationManager throws
     * SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        updateLocationUpdates();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
        updateLocationUpdates();
    }

    void onMapClick(LatLng point) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }

    void onInfoWindowClick(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    /**
     * Stops location updates when the map's view goes away.
     */
    void release() {
        mMyLocationEnabled = false;
        updateLocationUpdates();
    }

    /**
     * Location updates run while the layer is on and someone listens: every enabled provider
     * except the passive one, starting with the freshest last known fix.
     */
    private void updateLocationUpdates() {
        LocationManager locationManager = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean wanted = mMyLocationEnabled && mOnMyLocationChangeListener != null;
        if (wanted && mLocationListener == null) {
            mLocationListener = new MyLocationListener();
            Location lastKnown = null;
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            }
            if (lastKnown != null) {
                final Location fix = lastKnown;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMyLocation(fix);
                    }
                });
            }
        } else if (!wanted && mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    private void onMyLocation(Location location) {
        if (mLocationListener != null && mOnMyLocationChangeListener != null) {
            mOnMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    private class ShowInfoWindow implements Runnable {
        private Marker mMarker;

        @Override
        public void run() {
            mView.showInfoWindow(mMarker);
        }
    }

    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            onMyLocation(location);
        }

        // Provider changes need no action: updates resume by themselves when a provider returns.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
