/*
 * Shows another player's profile and lets the viewer like, dislike or send a snapmatch from it.
 * The profile arrives either as JSON in the EXTRAS_DATA extra or, when EXTRAS_USER_ID is set, from
 * a server request whose "deer" object is written back into EXTRAS_DATA. Both paths end in
 * processProfile, which fills the screen through setupDisplay. getProfile rereads that extra on
 * every call, so later handlers see the same data. Instagram responses also return to
 * onHttpSuccess, which tells the two request kinds apart by URL prefix.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchProfileActivity;
import com.mellania.app.adapter.recyclerview.InstagramAdapter;
import com.mellania.app.adapter.recyclerview.ProfileMutualFriendsAdapter;
import com.mellania.app.dialog.OutOfSnapmatchDialog;
import com.mellania.app.dialog.ProfileDialog;
import com.mellania.app.model.Profile;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.RippleBackground;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class ProfileDeerActivity extends SnapmatchProfileActivity implements HttpTaskListener,
        InstagramAdapter.OnIgPhotoClickListener {
    public static final String EXTRAS_DATA = "EXTRAS_DATA";
    public static final String EXTRAS_SUPER_LIKE = "EXTRA_SUPER_LIKE";
    public static final String EXTRAS_USER_ID = "EXTRAS_USER_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_single_deer);

        // With only a user id, the rating buttons stay hidden and a loading overlay covers the
        // screen until onHttpSuccess has stored the profile. The wink button can come back later
        // only through the super-like flag in processProfile.
        if (getIntent().getStringExtra(EXTRAS_USER_ID) != null) {
            findViewById(R.id.relativeLayout_like).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout_dislike).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout_wink).setVisibility(View.GONE);
            findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);

            // The URL is server_url + "player/" + id + "/profile", so id 42 gives
            // ".../player/42/profile". The reply arrives in onHttpSuccess, and a failure closes
            // the activity in onHttpFail.
            mHttpClient.post(getString(R.string.server_url) + "player/" +
                    getIntent().getStringExtra(EXTRAS_USER_ID) + "/profile", null, this);
        } else {
            processProfile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the Instagram login
        if (REQUEST_LOGIN_IG == requestCode && RESULT_OK == resultCode) {
            // Only a successful Instagram login is handled here. The login prompt is hidden and
            // the photos of the shown profile are requested again.
            ButterKnife.findById(this, R.id.linearLayout_ig_login).setVisibility(View.GONE);

            Profile profile = getProfile();
            loadInstagramPhotos(profile.getIgId(), profile.getIgToken(), this);
        }
    }

    @OnPageChange(callback = OnPageChange.Callback.PAGE_SELECTED, value = R.id.viewPager)
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // On the last page the tap-to-exit hint plays
        // unless PREF_KEY_TAP_TO_EXIT_SHOWN is already recorded.
        if (position == mAdapter.getCount() - 1 && !TutorShownRecord.isShown(getApplicationContext(),
                "PREF_KEY_TAP_TO_EXIT_SHOWN")) {
            // The hint is tied to the last page: with four pages it runs at position 3, and with a
            // single page at position 0, which setupDisplay triggers directly. This method does
            // not record the key, so the hint plays each time the last page is selected while the
            // key stays unrecorded.
            RippleBackground rippleBackground = ButterKnife.findById(this, R.id.rippleBackground);
            if (rippleBackground != null) {
                rippleBackground.startRippleAnimation();
                rippleBackground.setVisibility(View.VISIBLE);
            }

            // The tap marker slides 120 pixels down over 500 ms after a 500 ms delay; animate()
            // starts without an explicit start call.
            rippleBackground.findViewById(R.id.frameLayout_tap).animate().translationY(120)
                    .setDuration(500).setStartDelay(500);
        }
    }

    @OnClick(R.id.floatingActionButton_back)
    public void onBackClick(View view) {
        onBackPressed();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.textView_profile)
    public void onProfileClick() {
        startActivity(new Intent(getApplicationContext(), ProfileMeEditActivity.class));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.relativeLayout_wink)
    public void onWinkClick(View view) {
        // While OutOfSnapmatchDialog.isAvailable reports true, the dialog is shown and the
        // activity stays open. Otherwise the click is tracked and the activity ends through
        // finishWithAction with "snapmatch".
        if (OutOfSnapmatchDialog.isAvailable(getApplicationContext())) {
            OutOfSnapmatchDialog.newInstance().show(getSupportFragmentManager(), "");
        } else {
            AnalyticsTrackers.sendAction("click", "Profile - SnapMatch");
            finishWithAction("snapmatch");
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.relativeLayout_like)
    public void onLikeClick(View view) {
        // Like and dislike pass their action name to finishWithAction without any check.
        finishWithAction("like");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.relativeLayout_dislike)
    public void onDislikeClick(View view) {
        finishWithAction("dislike");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.imageView_menu)
    public void onMenuClick(View view) {
        // The menu dialog gets the user id and name from a fresh parse of EXTRAS_DATA.
        Profile profile = getProfile();
        ProfileDialog.newInstance(profile.getUserId(), profile.getName())
                .show(getSupportFragmentManager(), "");
    }

    @Override
    protected void setupDisplay(Profile profile) {
        super.setupDisplay(profile);

        // Runs the page logic for the first page, so the last-page hint also plays when the pager
        // holds only one page.
        onPageSelected(0);

        TextView textView_about = findViewById(R.id.textView_about);
        textView_about.setText(getString(R.string.activity_profile_about_player, profile.getName()));

        String status = getString(R.string.activity_profile_status, profile.getDistance());
        ((TextView) findViewById(R.id.textView_status)).setText(status);

        String location = getString(R.string.activity_profile_swiping_in, profile.getLocation());
        ((TextView) findViewById(R.id.textView_location)).setText(location);

        JSONArray mutualFriends = profile.getMutualFriends();
        // An empty mutual-friend array hides both the header and the list. Otherwise the header
        // shows the count, for example 3 for three friends, and a horizontal list shows them.
        if (mutualFriends.length() == 0) {
            findViewById(R.id.linearLayout_mutual_friends).setVisibility(View.GONE);
            findViewById(R.id.recyclerView).setVisibility(View.GONE);
        } else {
            TextView textView_mutual_friends = findViewById(R.id.textView_mutual_fds);
            textView_mutual_friends.setText(getString(R.string.activity_profile_shared_friends,
                    mutualFriends.length()));

            ProfileMutualFriendsAdapter mutualFriendsAdapter = new ProfileMutualFriendsAdapter(mutualFriends);

            RecyclerView recyclerView = ButterKnife.findById(this, R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(mutualFriendsAdapter);
        }

        LinearLayout linearLayout_instagram = ButterKnife.findById(this, R.id.linearLayout_instagram);
        // An Instagram id of "0" hides the whole Instagram section. Otherwise the section shows,
        // with the login prompt visible only when the current user has no stored Instagram token;
        // photos of the shown profile are requested in either case.
        if (!profile.getIgId().equals("0")) {
            linearLayout_instagram.setVisibility(View.VISIBLE);
            TextView textView_instagram = ButterKnife.findById(linearLayout_instagram,
                    R.id.textView_instagram);
            textView_instagram.setText(getString(R.string.activity_profile_instagram_photos,
                    profile.getName()));

            boolean hasLoggedUserIg = !TextUtils.isEmpty(UserProfile.getIgToken(getApplicationContext()));
            ButterKnife.findById(linearLayout_instagram, R.id.linearLayout_ig_login)
                    .setVisibility(hasLoggedUserIg ? View.GONE : View.VISIBLE);

            loadInstagramPhotos(profile.getIgId(), profile.getIgToken(), this);
        } else {
            linearLayout_instagram.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // Responses are told apart by URL prefix: the profile request starts with server_url and
        // Instagram requests with server_ig. Any other URL is ignored.
        if (requestUrl.startsWith(getString(R.string.server_url))) {
            JSONObject json = new JSONObject(response);
            // Writing the "deer" object into the intent lets getProfile, and through it the menu
            // and Instagram-login handlers, read the fetched profile later.
            getIntent().putExtra(EXTRAS_DATA, json.optJSONObject("deer").toString());
            processProfile();

            // The overlay is hidden only after the screen has been filled.
            findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);
        } else if (requestUrl.startsWith(getString(R.string.server_ig))) {
            processInstagramData(response, this);
        }
    }

    @Override
    public void onHttpFail(String requestUrl) {
        // Any failed request, profile or Instagram, closes the activity.
        finish();
    }

    @Override
    public void onIgPhotoClick(ArrayList<JSONObject> photos, int position) {
        // The photo list is copied into a JSON array and passed as a string extra, with the tapped
        // index as EXTRAS_POSITION.
        JSONArray photoArray = JSONWrapper.newJSONArray("");
        for (JSONObject photo : photos) {
            photoArray.put(photo);
        }
        Intent intent = new Intent(getApplicationContext(), InstagramActivity.class);
        intent.putExtra("EXTRAS_JSON_ARRAY", photoArray.toString());
        intent.putExtra("EXTRAS_POSITION", position);
        startActivity(intent);
    }

    /**
     * Parses EXTRAS_DATA anew on each call. If the extra is absent or not valid JSON, the
     * exception is caught and a Profile is built from an empty object instead.
     */
    private Profile getProfile() {
        JSONObject profileJson;

        try {
            profileJson = new JSONObject(getIntent().getStringExtra(EXTRAS_DATA));
        } catch (Exception e) {
            profileJson = new JSONObject();
        }

        return new Profile(profileJson);
    }

    /**
     * Fills the screen, reports a screen view keyed by user id, then handles the super-like case.
     */
    private void processProfile() {
        Profile profile = getProfile();
        setupDisplay(profile);

        AnalyticsTrackers.sendScreenView("Profile - User ID: " + profile.getUserId());

        // With EXTRAS_SUPER_LIKE true, the wink button is shown even after the user-id path hid
        // it. The out-of-snapmatch dialog opens at once when isAvailable reports true.
        if (getIntent().getBooleanExtra(EXTRAS_SUPER_LIKE, false)) {
            findViewById(R.id.relativeLayout_wink).setVisibility(View.VISIBLE);
            if (OutOfSnapmatchDialog.isAvailable(getApplicationContext())) {
                OutOfSnapmatchDialog.newInstance().show(getSupportFragmentManager(), "");
            }
        }
    }
}
