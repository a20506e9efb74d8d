/*
 * Shows the user's own profile, read from a locally stored JSON file, and manages its link to an
 * Instagram account. setupDisplay renders the base profile and a connection count. When the
 * profile's Instagram id is not "0", it also shows the disconnect view and requests the user's
 * photos, and the results come back through onHttpSuccess. Returning from the Instagram login
 * refreshes the stored profile and loads the photos directly. Any other activity result re-reads
 * the file and renders everything again. Tapping a photo opens InstagramActivity with all the
 * photos and the chosen index.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchProfileActivity;
import com.mellania.app.adapter.recyclerview.InstagramAdapter;
import com.mellania.app.model.Profile;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileMeActivity extends SnapmatchProfileActivity implements HttpTaskListener, InstagramAdapter.OnIgPhotoClickListener {

    /**
     * Visible only while no Instagram account is linked; it is always toggled opposite to
     * mViewLogout.
     */
    @BindView(R.id.linearLayout_ig_login)
    protected View mViewLogin;

    @BindView(R.id.frameLayout_disconnect)
    protected View mViewLogout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupDisplay, which looks up its views by id.
        setContentView(R.layout.activity_profile_single_me);

        setupDisplay(loadProfile());

        AnalyticsTrackers.sendScreenView("My Profile");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the Instagram login
        if (REQUEST_LOGIN_IG == requestCode && resultCode == RESULT_OK) {
            // The stored profile is refreshed and the Instagram views are switched on here
            // directly, without a new setupDisplay; the photos are requested with the newly stored
            // token.
            UserProfile.refreshUserProfile(getApplicationContext());

            mViewLogin.setVisibility(View.GONE);
            mViewLogout.setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.recyclerView_instagram).setVisibility(View.VISIBLE);
            loadInstagramPhotos("self", UserProfile.getIgToken(getApplicationContext()), this);
        } else {
            // Any other result, including a return from the edit screen started with request code
            // 0, re-reads MyProfile.json so that edits appear.
            setupDisplay(loadProfile());
        }

    }

    @OnClick(R.id.floatingActionButton_back)
    public void onBackClick(View aView) {
        onBackPressed();
    }

    @OnClick(R.id.textView_edit)
    public void onEditClick(View aView) {
        Intent intent = new Intent(getApplication(), ProfileMeEditActivity.class);
        // The edit screen receives the current pager page, and the pager is the shared element of
        // the scene transition between the two screens.
        intent.putExtra("EXTRAS_TRANSITION_POSITION", mViewPager.getCurrentItem());
        ActivityCompat.startActivityForResult(this, intent, 0,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        findViewById(R.id.viewPager),
                        getString(R.string.transition_view)).toBundle());
    }

    @Override
    protected void setupDisplay(Profile aProfile) {
        super.setupDisplay(aProfile);

        // Call page selected
        onPageSelected(0);

        // Connection
        int lConnections = aProfile.getConnections();
        // A count of zero hides the connection row; otherwise the text shows the count, e.g. 5
        // connections.
        if (lConnections == 0) {
            findViewById(R.id.linearlayout_connection).setVisibility(View.GONE);
        } else {
            TextView text = findViewById(R.id.textView_connection);
            text.setText(getString(R.string.activity_profile_connections, lConnections));
        }

        // Instagram token
        boolean isLoggedIn = !aProfile.getIgId().equals("0");

        // Instagram login/logout
        mViewLogin.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        // Exactly one of the login and disconnect views is visible, and the photo list follows the
        // disconnect view.
        mViewLogout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);

        ButterKnife.findById(this, R.id.recyclerView_instagram)
                .setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);

        // Load instagram photos
        if (isLoggedIn) {
            loadInstagramPhotos("self",
                    UserProfile.getIgToken(getApplicationContext()),
                    this);
        }
    }

    /**
     * Wraps the user object of the cached profile file.
     */
    private Profile loadProfile() {
        JSONObject text = FileUtil.readFileAsJSONObject(getApplicationContext(), "MyProfile.json");
        return new Profile(text.optJSONObject("user"));
    }

    @Override
    public void onHttpSuccess(String requestUrl, String responseJson) throws Exception {
        // In this class only the Instagram photo requests use this listener, so every success is
        // treated as photo data.
        processInstagramData(responseJson, this);
    }

    /**
     * A failed photo request is ignored and leaves the current list as it is.
     */
    @Override
    public void onHttpFail(String requestUrl) {

    }

    @Override
    public void onIgPhotoClick(ArrayList<JSONObject> photos, int position) {
        // The photos travel as JSON text in an intent extra, and position chooses the photo opened
        // first.
        JSONArray jsonArray = JSONWrapper.newJSONArray("");

        for (JSONObject pObject : photos) {
            jsonArray.put(pObject);
        }

        Intent intent = new Intent(getApplicationContext(), InstagramActivity.class);
        intent.putExtra("EXTRAS_JSON_ARRAY", jsonArray.toString());
        intent.putExtra("EXTRAS_POSITION", position);
        startActivity(intent);
    }
}
