/*
 * Base for the app's screens, providing a shared HTTP client, Calligraphy font wrapping,
 * ButterKnife binding, a loading overlay, Instagram photo loading and logout, and periodic
 * location reporting. Location reporting runs in order: startLocationUpdate creates the location
 * client and registers for GPS and network fixes. Each fix passed to onLocationChanged starts a
 * GeocoderTask, and onGeocoderResult stores the first address locally and posts it to the server.
 * stopLocationUpdate unregisters and cancels that post, while onDestroy cancels the geocoder task
 * and the main client. Instagram photos are fetched with loadInstagramPhotos, and the response
 * text is handed to processInstagramData.
 */
package com.mellania.app.activity.base;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.activity.LoginIgActivity;
import com.mellania.app.activity.WebActivity;
import com.mellania.app.adapter.recyclerview.InstagramAdapter;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.LocationUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.GeocoderTask;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.LoadingView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class SnapmatchActivity
        extends AppCompatActivity
        implements LocationListener, GeocoderTask.OnGeocoderListener
{
    /** HTTP Client. */
    protected HttpClient mHttpClient;
    /** Indentify a request to login IG. */
    protected final static int REQUEST_LOGIN_IG = 170;
    /** Location manager. */
    private LocationManager mLocationManager;
    /** Thread task to perform reverse geocoding. */
    private GeocoderTask mGeocoderTask;
    /** HTTP Client to update location. */
    private HttpClient mHttpClientLocation;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created in every onCreate so subclasses can issue requests straight away; it is
        // cancelled in onDestroy.
        mHttpClient = new HttpClient(getApplicationContext());
    }

    @Override
    public void onContentChanged()
    {
        // onContentChanged runs after each setContentView, so binding here spares subclasses from
        // calling ButterKnife.bind themselves.
        super.onContentChanged();
        // bind butter knife
        ButterKnife.bind(this);
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets Calligraphy apply its fonts to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mGeocoderTask != null)
            mGeocoderTask.cancel(true);

        if (mHttpClient != null)
            mHttpClient.cancel();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // cancel any pending reverse geocoding
        if (mGeocoderTask != null)
            mGeocoderTask.cancel(true);
        // perform mGeocoderTask
        mGeocoderTask = new GeocoderTask(getApplicationContext(), this);
        // Only the newest fix is resolved: both providers deliver fixes, and each new one cancels
        // the lookup started for the previous one.
        mGeocoderTask.execute(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onGeocoderResult(List<Address> addresses)
    {
        if (addresses != null && addresses.size() > 0)
        {
            Address address = addresses.get(0);
            LocationUtil.addLocation(getApplicationContext(), true, address);

            // update location to server
            HashMap<String, String> params = new HashMap<String, String>();
            // Coordinates come from the resolved address rather than the raw fix, sent as decimal
            // strings such as 48.8566.
            params.put("lat", Double.toString(address.getLatitude()));
            params.put("long", Double.toString(address.getLongitude()));
            // A missing part is sent as the literal text null, so the server always receives all
            // five keys.
            params.put("country", address.getCountryName() == null
                    ? "null" : address.getCountryName());
            params.put("address", address.getThoroughfare() == null
                    ? "null" : address.getThoroughfare());
            params.put("city", address.getLocality() == null
                    ? "null" : address.getLocality());

            // mHttpClientLocation exists here because fixes arrive only after startLocationUpdate
            // created it; while a post is still running the new address is skipped rather than
            // queued, though it was already stored locally above.
            if (!mHttpClientLocation.isRunning())
                mHttpClientLocation.post(getString(R.string.server_url) + "profile/location", params);
        }
    }

    /**
     * Provider status changes need no handling, since only new fixes drive reporting.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    protected void showLoadingView()
    {
        // Both loading helpers require the current layout to contain a LoadingView with id
        // loadingView.
        LoadingView loadingView = findViewById(R.id.loadingView);
        loadingView.show();
    }

    protected void hideLoadingView()
    {
        LoadingView loadingView = findViewById(R.id.loadingView);
        loadingView.hide();
    }

    protected void loadInstagramPhotos(String userInstagramId,
                                       String instagramToken,
                                       HttpTaskListener listener)
    {
        // Asks for up to 29 recent media items, with the token in the query string; the listener
        // receives the raw response for processInstagramData.
        mHttpClient.get(
                getString(R.string.server_ig) + "users/" + userInstagramId + "/media/recent/?count=29&access_token=" +
                        instagramToken, listener);
    }

    /**
     * Each call builds a fresh adapter and a two-row horizontal grid, replacing any earlier list;
     * a response without a data array yields a null jdata, which is passed to the adapter as is.
     */
    protected void processInstagramData(String response, InstagramAdapter.OnIgPhotoClickListener listener)
    {
        // convert from json
        JSONObject jo = JSONWrapper.newJSONObject(response);
        // get data array
        JSONArray jdata = jo.optJSONArray("data");
        // create adapter
        InstagramAdapter adapter = new InstagramAdapter();
        // set listener
        adapter.setOnIgPhotoClickListener(listener);
        // create layout manager
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false);
        // get recycler view
        RecyclerView recyclerViewInstagram = ButterKnife.findById(this, R.id.recyclerView_instagram);
        // set layout manager
        recyclerViewInstagram.setLayoutManager(layoutManager);
        // set adapter
        recyclerViewInstagram.setAdapter(adapter);
        // set data
        adapter.setData(jdata);
    }

    /**
     * Start update location to server.
     *
     * @param timePeriod update time period
     */
    protected void startLocationUpdate(long timePeriod)
    {
        // The client and the manager are created lazily, so repeated start calls reuse them.
        if (mHttpClientLocation == null)
            mHttpClientLocation = new HttpClient(getApplicationContext());
        // A minimum distance of 0 with both providers means a fix can arrive from each every
        // timePeriod milliseconds, so 60000 gives up to two per minute.
        if (mLocationManager == null)
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // register for GPS location updated
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timePeriod, 0, this);
        // register for WIFI/mobile network location updated
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, timePeriod, 0, this);
    }

    /**
     * Stop update location to server.
     */
    protected void stopLocationUpdate()
    {
        // unregister location update listener
        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
        // Cancels any location post in flight; the client is kept for a later start.
        if (mHttpClientLocation != null)
            mHttpClientLocation.cancel();
    }

    @SuppressWarnings("unused")
    public void onIgLoginClick(View view)
    {
        Intent intent = new Intent(getApplicationContext(), LoginIgActivity.class);
        // REQUEST_LOGIN_IG tags this launch so its result can be told apart from other activity
        // results.
        startActivityForResult(intent, REQUEST_LOGIN_IG);
    }

    /**
     * Clicked to logout Instagram.
     *
     * @param view clicked view
     */
    public void onIgLogoutClick(View view)
    {
        // After confirming, the local token is cleared and the Instagram views switch back to the
        // login state without waiting for the server; only a successful disconnect refreshes the
        // profile, and a failure is ignored.
        ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.activity_profile_edit_ig_logout_confirm);
        // set on confirm listener
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                // reset local ig token
                UserProfile.setIgToken(getApplicationContext(), "");
                // logout to server
                HttpClient httpClient = new HttpClient(getApplicationContext());
                // This client is a local variable, so onDestroy does not cancel it.
                httpClient.post(getString(R.string.server_url) + "profile/disconnectig", null,
                        new HttpTaskListener()
                        {
                            @Override
                            public void onHttpFail(String responseUrl)
                            {

                            }

                            @Override
                            public void onHttpSuccess(String responseUrl, String response) throws Exception
                            {
                                UserProfile.refreshUserProfile(getApplicationContext());
                            }
                        });

                // display login button
                findViewById(R.id.linearLayout_ig_login).setVisibility(View.VISIBLE);
                // hide logout button
                findViewById(R.id.frameLayout_disconnect).setVisibility(View.GONE);
                // hide instagram photo list
                findViewById(R.id.recyclerView_instagram).setVisibility(View.GONE);
            }

            @Override
            public void onCancel()
            {
            }
        });
        // show dialog
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Start web activity.
     *
     * @param title title resource id
     * @param url web url
     */
    public void startWebActivity(int title, String url)
    {
        // start activity
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        // The keys are plain strings, so WebActivity must read these same names; title is a string
        // resource id, not text.
        intent.putExtra("EXTRAS_TITLE", title);
        intent.putExtra("EXTRAS_WEB_URL", url);
        // start
        startActivity(intent);
    }
}
