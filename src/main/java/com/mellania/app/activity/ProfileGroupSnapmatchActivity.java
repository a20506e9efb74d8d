/*
 * Shows one member of a group at a time, out of three member slots, taking the group's JSON either
 * from the intent or, when a group id is given, from the server. All rendering goes through
 * setCurrentPosition, which stores mCurrentProfilePosition, rebuilds the Profile from the group
 * JSON in the intent, redraws the thumbnails and text fields, and resets the pager indicators. The
 * current member changes when a thumbnail is tapped or when the pager is swiped past either end. A
 * swipe wraps the index around 0 to 2 and slides the scroll view off screen; the re-render happens
 * when the slide animation ends. Like and dislike close the screen through finishWithAction, with
 * a confirmation dialog while the preference key reports it has not been shown.
 */
package com.mellania.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchProfileActivity;
import com.mellania.app.adapter.recyclerview.ProfileMutualFriendsAdapter;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.dialog.ProfileDialog;
import com.mellania.app.model.Profile;
import com.mellania.app.util.ImageUtil;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.CheckBoundViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Swipe-out callbacks, the slide animation's end and the HTTP result all act on the same field,
 * mCurrentProfilePosition.
 */
public class ProfileGroupSnapmatchActivity extends SnapmatchProfileActivity
        implements CheckBoundViewPager.OnSwipeOutListener, Animation.AnimationListener, HttpTaskListener {

    /**
     * Server id of the group; when present, onCreate downloads the group instead of relying on
     * EXTRAS_DATA.
     */
    public final static String EXTRAS_GROUP_ID = "EXTRAS_GROUP_ID";
    /**
     * Group JSON text holding a members array; onHttpSuccess overwrites it, and loadGroupJson
     * reparses it on every member lookup.
     */
    public final static String EXTRAS_DATA = "EXTRAS_DATA";
    /**
     * Index of the member shown first; processProfile defaults it to 0.
     */
    public final static String EXTRAS_POSITION = "EXTRAS_POSITION";

    /**
     * Index into the members array of the member on display; swipes keep it within 0 to 2 by
     * wrapping, and getProfile and setProfilePictures both read it.
     */
    private int mCurrentProfilePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_group_deer);

        // With a group id, the like and dislike buttons are hidden and the loading overlay shown;
        // onHttpSuccess later hides only the overlay.
        if (getIntent().getStringExtra(EXTRAS_GROUP_ID) != null) {
            // Request latest group profile
            findViewById(R.id.relativeLayout_like).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout_dislike).setVisibility(View.GONE);
            findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
            // The response comes back to onHttpSuccess or onHttpFail on this activity.
            mHttpClient.post(getString(R.string.server_url) + "players/"
                    + getIntent().getStringExtra(EXTRAS_GROUP_ID) + "/profile", null, this);
        } else {
            // Without a group id, the member data must already be in EXTRAS_DATA.
            processProfile();
        }

        // Java string concatenation writes null into the screen name when no group id was passed.
        AnalyticsTrackers.sendScreenView("Group Profile"
                + " - Group ID: " + getIntent().getStringExtra(EXTRAS_GROUP_ID));
    }

    /**
     * The three thumbnails select members 0, 1 and 2 directly.
     */
    @OnClick(R.id.imageView_profile_1)
    public void onProfile1Click() {
        setCurrentPosition(0);
    }

    @OnClick(R.id.imageView_profile_2)
    public void onProfile2Click() {
        setCurrentPosition(1);
    }

    @OnClick(R.id.imageView_profile_3)
    public void onProfile3Click() {
        setCurrentPosition(2);
    }

    @OnClick(R.id.floatingActionButton_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.relativeLayout_like)
    public void onLikeClick() {
        // While the preference key reports not shown, the like must first be confirmed in a
        // dialog; cancelling does nothing and leaves the screen open.
        if (!TutorShownRecord.isShown(getApplicationContext(),
                "PREF_KEY_GROUP_FIRST_LIKE_SHOWN")) {
            ConfirmDialog lLikeDialog = ConfirmDialog.newInstance(R.string.activity_profile_first_like);
            lLikeDialog.show(getSupportFragmentManager(), "");
            lLikeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finishWithAction("like");
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            finishWithAction("like");
        }
    }

    @OnClick(R.id.relativeLayout_dislike)
    public void onDislikeClick() {
        // Its own key, so the first dislike is confirmed even after a first like.
        if (!TutorShownRecord.isShown(getApplicationContext(),
                "PREF_KEY_GROUP_FIRST_DISLIKE_SHOWN")) {
            ConfirmDialog lDislikeDialog = ConfirmDialog.newInstance(R.string.activity_profile_first_dislike);
            lDislikeDialog.show(getSupportFragmentManager(), "");
            lDislikeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finishWithAction("dislike");
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            finishWithAction("dislike");
        }

    }

    @OnClick(R.id.imageView_menu)
    public void onMenuClick() {
        // The dialog gets the id and name of the currently selected member, not of the group.
        Profile profile = getProfile();
        ProfileDialog profileDialog = ProfileDialog.newInstance(profile.getUserId(), profile.getName());
        profileDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Runs both for real page changes, through the view binding, and for the faked selection of
     * page 0 in setCurrentPosition.
     */
    @OnPageChange(value = R.id.viewPager, callback = OnPageChange.Callback.PAGE_SELECTED)
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        View imgLeft = ButterKnife.findById(this, R.id.imageView_pager_indicator_left);
        imgLeft.setVisibility(View.INVISIBLE);
        View imgRight = ButterKnife.findById(this, R.id.imageView_pager_indicator_right);
        imgRight.setVisibility(View.INVISIBLE);

        // The two checks are independent: with a single page (count 1), position 0 is both first
        // and last, so both indicators show.
        if (position == 0) {
            imgLeft.setVisibility(View.VISIBLE);
        }
        if (position == mAdapter.getCount() - 1) {
            imgRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The base class renders the shared parts first; this adds the about text, distance, location
     * and the mutual friends section of the selected member.
     */
    @Override
    protected void setupDisplay(Profile profile) {
        super.setupDisplay(profile);

        // About
        TextView text = findViewById(R.id.textView_about);
        text.setText(getString(R.string.activity_profile_about_player, profile.getName()));

        // Distance
        String distance = getString(R.string.activity_profile_status, profile.getDistance());
        text = findViewById(R.id.textView_status);
        text.setText(distance);

        // Location
        String location = getString(R.string.activity_profile_swiping_in, profile.getLocation());
        text = findViewById(R.id.textView_location);
        text.setText(location);

        // Mutual friends
        JSONArray mutualFriends = profile.getMutualFriends();

        // An empty array hides the mutual friends header and list; otherwise the header shows the
        // count, e.g. 3 shared friends, above a horizontal list of them.
        if (mutualFriends.length() == 0) {
            // Remove mutual friends section
            findViewById(R.id.linearLayout_mutual_friends).setVisibility(View.GONE);
            findViewById(R.id.recyclerView).setVisibility(View.GONE);
        } else {
            String mutualFriendsCount = getString(R.string.activity_profile_shared_friends,
                    mutualFriends.length());
            ((TextView) findViewById(R.id.textView_mutual_fds)).setText(mutualFriendsCount);

            // Setup recycler view
            RecyclerView recyclerView = ButterKnife.findById(this, R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            RecyclerView.Adapter adapter = new ProfileMutualFriendsAdapter(mutualFriends);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Swiping past the first page selects the previous member, wrapping from 0 to 2, and slides
     * the content one screen width to the right; onAnimationEnd then re-renders.
     */
    @Override
    public void onSwipeOutAtStart() {

        if (mCurrentProfilePosition != 0) {
            mCurrentProfilePosition--;
        } else {
            mCurrentProfilePosition = 2;
        }

        startAnimation(1);
    }

    /**
     * Swiping past the last page selects the next member, wrapping from 2 to 0, and slides the
     * content to the left.
     */
    @Override
    public void onSwipeOutAtEnd() {
        if (mCurrentProfilePosition != 2) {
            mCurrentProfilePosition++;
        } else {
            mCurrentProfilePosition = 0;
        }

        startAnimation(-1);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * The pager jumps back to its first page without animation before the new member is rendered;
     * because fillAfter is false, the scroll view returns to its place when the slide ends.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        mViewPager.setCurrentItem(0, false);
        setCurrentPosition(mCurrentProfilePosition);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The response is stored in EXTRAS_DATA so that later lookups reparse it from the intent, just
     * like a group passed in; invalid JSON throws here before anything is stored.
     */
    @Override
    public void onHttpSuccess(String requestUrl, String responseJson) throws Exception {
        JSONObject json = new JSONObject(responseJson);
        getIntent().putExtra(EXTRAS_DATA, json.toString());

        processProfile();

        findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);

    }

    /**
     * A failed download closes the screen, since there is no group to show.
     */
    @Override
    public void onHttpFail(String requestUrl) {
        finish();
    }

    /**
     * Reparsed on every call; a missing or unparsable extra yields an empty object instead of an
     * exception.
     */
    private JSONObject loadGroupJson() {
        JSONObject retval;
        try {
            retval = new JSONObject(getIntent().getStringExtra(EXTRAS_DATA));
        } catch (Exception e) {
            // Ignore
            retval = new JSONObject();
        }

        return retval;
    }

    /**
     * As a side effect, every member lookup also redraws the three thumbnails with the selection
     * border; the member at mCurrentProfilePosition is wrapped in a Profile.
     */
    private Profile getProfile() {

        // Get profiles json object
        JSONArray members = loadGroupJson().optJSONArray("members");
        setProfilePictures(members, mCurrentProfilePosition);
        return new Profile(members.optJSONObject(mCurrentProfilePosition));
    }

    /**
     * The position must be stored before setupDisplay, because getProfile reads it;
     * onPageSelected(0) then resets the indicators.
     */
    private void setCurrentPosition(int position) {

        // Set current position
        this.mCurrentProfilePosition = position;

        // Setup display for current position
        setupDisplay(getProfile());

        // Fake a page selection
        onPageSelected(0);
    }

    /**
     * Each member's thumbnail goes into the image view with the same index, and only the selected
     * one gets a 2 dp border; e.g. position 1 gives borders of 0, 2 and 0 dp.
     */
    private void setProfilePictures(JSONArray profileArray, int position) {
        List<Integer> imageViewIds = Arrays.asList(R.id.imageView_profile_1, R.id.imageView_profile_2, R.id.imageView_profile_3);
        CircleImageView imageView;

        for (int i = 0; i < profileArray.length(); i++) {
            // Load image
            imageView = findViewById(imageViewIds.get(i));
            imageView.setBorderWidth(ImageUtil.convertDpToPx(getApplicationContext(), i == position ? 2 : 0));
            Profile profile = new Profile(profileArray.optJSONObject(i));

            profile.loadThumbAvatar(imageView);
        }
    }

    /**
     * slideToAlign gives the direction: 1 slides the scroll view one screen width to the right and
     * -1 one width to the left, over 500 ms.
     */
    private void startAnimation(int slideToAlign) {

        // Get screen width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The end x is the screen width in pixels times the direction, e.g. 1080 * -1 = -1080.
        Animation slideAnimation = new TranslateAnimation(0, metrics.widthPixels * slideToAlign, 0, 0);
        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(false);
        slideAnimation.setAnimationListener(this);
        findViewById(R.id.scrollView).startAnimation(slideAnimation);

    }

    /**
     * Renders the member from EXTRAS_POSITION, then attaches the swipe-out listener; the cast
     * requires the inherited pager to be a CheckBoundViewPager.
     */
    private void processProfile() {

        setCurrentPosition(getIntent().getIntExtra(EXTRAS_POSITION, 0));

        ((CheckBoundViewPager) mViewPager).setOnSwipeOutListener(this);
    }
}
