/*
 * Lets the user pick a place on a Google Map: a map tap, an address search or the first device
 * location fix each lead to onMapClick. onMapClick reverse-geocodes the point, drops a single pin
 * with an open info window and zooms the camera there. Tapping that info window saves the place
 * through LocationUtil and posts its coordinates to the server, and the activity closes once the
 * post succeeds. The loading view shown in onCreate is hidden only when the camera animation
 * finishes or is cancelled.
 */
package com.mellania.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.util.ImageUtil;
import com.mellania.app.util.LocationUtil;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.MapInfoWindow;

import java.util.HashMap;
import java.util.List;

public class MapActivity extends SnapmatchActivity
        implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener,
        View.OnClickListener, TextView.OnEditorActionListener, GoogleMap.OnMyLocationChangeListener, HttpTaskListener, GoogleMap.CancelableCallback {

    /**
     * Null until onMapReady runs; every call on it below depends on the map having been delivered.
     */
    private GoogleMap mGoogleMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        showLoadingView();

        findViewById(R.id.imageView_back).setOnClickListener(this);
        findViewById(R.id.imageView_location).setOnClickListener(this);
        ((EditText) findViewById(R.id.editText)).setOnEditorActionListener(this);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.supportMapFragment)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setInfoWindowAdapter(new MapInfoWindow(getApplicationContext()));
        mGoogleMap.setOnInfoWindowClickListener(this);

        // Turns on the location layer so the first fix moves the pin to the user's position.
        getCurrentLocation();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        try {
            // A null point comes from a failed address search in getLocationFromAddress.
            if (latLng == null) {
                invalidLocation();
            }
            else {
                Address address = LocationUtil.latLngToAddress(getApplicationContext(),
                        latLng.latitude, latLng.longitude);

                if (address == null) {
                    invalidLocation();
                }
                else {
                    String title = address.getThoroughfare();
                    String snippet = address.getCountryName();
                    // Points that reverse-geocode without a street or country name are rejected
                    // with a toast rather than pinned.
                    if (title == null || snippet == null) {
                        invalidLocation();
                    }
                    else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes the pin at half width and height, then scales it to a square of
                        // 40 dp as converted by ImageUtil, so the drawable is not loaded at full
                        // size.
                        options.inSampleSize = 2;
                        int targetSize = ImageUtil.convertDpToPx(getApplicationContext(), 40);
                        Bitmap resizedbitmap = Bitmap.createScaledBitmap(
                                BitmapFactory.decodeResource(getResources(), R.drawable.img_map_pin, options),
                                targetSize, targetSize, true);

                        // Removes the previous pin so only the current choice is on the map.
                        mGoogleMap.clear();
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(getString(R.string.activity_map_goto, title))
                                .snippet(snippet)
                                .icon(BitmapDescriptorFactory.fromBitmap(resizedbitmap)))
                                .showInfoWindow();

                        // Passes this as the callback so onFinish or onCancel hides the loading
                        // view.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), this);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception from geocoding or bitmap work is logged and swallowed so a failed tap
            // does not crash the screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LatLng latLng = marker.getPosition();

        // The marker position is geocoded again here instead of reusing the address found when the
        // pin was placed.
        LocationUtil.addLocation(getApplicationContext(), false,
                LocationUtil.latLngToAddress(getApplicationContext(), latLng.latitude, latLng.longitude));

        HashMap<String, String> params = new HashMap<>();
        // Coordinates are sent as decimal strings from Double.toString, e.g. 48.8566 becomes
        // "48.8566".
        params.put("lat", Double.toString(latLng.latitude));
        params.put("long", Double.toString(latLng.longitude));
        mHttpClient.post(getString(R.string.server_url) + "location/add", params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;

            case R.id.imageView_location:
                getCurrentLocation();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action is handled: the keyboard is hidden and the typed text
        // is geocoded into a pin; other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            onMapClick(getLocationFromAddress(v.getText().toString()));
            handled = true;
        }
        return handled;
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (checkPermission()) {
            // The location layer and this listener are switched off before pinning, so later fixes
            // do not keep moving the pin; the location button turns them on again.
            mGoogleMap.setMyLocationEnabled(false);
            mGoogleMap.setOnMyLocationChangeListener(null);
            onMapClick(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onCancel() {
        // A touch on the map cancels the camera animation; the loading view goes either way.
        hideLoadingView();
    }

    @Override
    public void onFinish() {
        hideLoadingView();
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // The response body is not read; any success closes the picker.
        finish();
    }

    /**
     * A failed post does nothing, so the screen stays open for another try.
     */
    @Override
    public void onHttpFail(String requestUrl) {}

    private LatLng getLocationFromAddress(String strAddress) {
        LatLng latLng = null;
        Geocoder geocoder = new Geocoder(this);
        try {
            // Asks for at most one match; an empty result makes get(0) throw, and that, like any
            // geocoder I/O error, is swallowed so the method returns null.
            List<Address> address = geocoder.getFromLocationName(strAddress, 1);
            if(address!=null) {
                Address location = address.get(0);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        catch (Exception e) {}
        return latLng;
    }

    private void getCurrentLocation() {
        // Without fine or coarse location permission nothing happens; no permission is requested
        // here.
        if (checkPermission()) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.setOnMyLocationChangeListener(this);
        }
    }

    private void invalidLocation() {
        Toast.makeText(getApplicationContext(), R.string.activity_map_invalid_location, Toast.LENGTH_LONG).show();
    }

    private boolean checkPermission() {
        // Either permission is enough.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
