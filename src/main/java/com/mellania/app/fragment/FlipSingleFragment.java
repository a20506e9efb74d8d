/*
 * Drives the single-match card deck. It fetches candidate profiles from the server's player
 * endpoint into a swipe stack and turns left and right flings into dislike and like posts.
 * Buttons, popups and results from other screens all feed back into the same fling path, either by
 * flinging the top card in code or by replaying a button click. A like counter stored through
 * UserProfile triggers one-off prompts at set milestones, and a separate single-swipe counter
 * feeds a like limit. The snapmatch path plays a chained animation on the top card, flags the card
 * as sent, then presses the like button so the exit handler only drops the card.
 */
package com.mellania.app.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.michael.easydialog.EasyDialog;
import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.ImageProcessActivity;
import com.mellania.app.activity.ImageViewActivity;
import com.mellania.app.activity.MapActivity;
import com.mellania.app.activity.MyCreditActivity;
import com.mellania.app.activity.MySnapmatchActivity;
import com.mellania.app.activity.NoConnectionActivity;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.activity.ProfileDeerActivity;
import com.mellania.app.activity.ProfileMeActivity;
import com.mellania.app.activity.VideoActivity;
import com.mellania.app.activity.base.SnapmatchProfileActivity;
import com.mellania.app.adapter.recyclerview.MyLocationAdapter;
import com.mellania.app.adapter.viewpager.SingleCardAdapter;
import com.mellania.app.broadcastReceiver.SnapMatchReceiver;
import com.mellania.app.dialog.BlockFriendsDialog;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.dialog.ConnectIgDialog;
import com.mellania.app.dialog.IntroduceYourselfDialog;
import com.mellania.app.dialog.MatchSingleDialog;
import com.mellania.app.dialog.OutOfLikeDialog;
import com.mellania.app.dialog.OutOfSnapmatchDialog;
import com.mellania.app.fragment.base.FlipContentFragment;
import com.mellania.app.model.Camera;
import com.mellania.app.model.Profile;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.LocationUtil;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.listener.EasyDialogItemClickListener;
import com.mellania.app.view.swipeCard.SwipeFlingAdapterView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements every callback itself, so taps, card flings and clicks, HTTP results, popup item taps
 * and snapmatch broadcasts all land in this one instance and share its adapter and view.
 */
public class FlipSingleFragment extends FlipContentFragment implements
    View.OnClickListener,
    SwipeFlingAdapterView.onFlingListener,
    SwipeFlingAdapterView.OnItemClickListener,
    HttpTaskListener,
    EasyDialogItemClickListener.OnEasyDialogItemClickListener,
    SnapMatchReceiver.OnSnapMatchListener {

  /**
   * Path suffix of the card-list request; onHttpSuccess picks out that response by a URL ending in
   * the same text.
   */
  private static final String URL_PLAYER = "player";

  /**
   * Created only on the location-enabled path of onViewCreated; item 0 is the top card that the
   * like, dislike and snapmatch actions read and that the exit callbacks remove.
   */
  private SingleCardAdapter mSingleCardAdapter;
  /**
   * Built before the location check so that onResume and onPause can register and unregister it
   * even when no deck is set up; it calls back onSnapMatch.
   */
  private SnapMatchReceiver mSnapMatchReceiver;

  public static FlipSingleFragment newInstance() {
    return new FlipSingleFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_flip_content, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The screen view is reported once per view creation, before the location check, so it is sent
    // even when the no-location screen replaces the deck.
    AnalyticsTrackers.sendScreenView("Home - Single Match");

    // receiver
    mSnapMatchReceiver = new SnapMatchReceiver(this);

    // Without location services the deck is never set up; NoLocationFragment takes over the
    // container and no cards are loaded.
    if (!SystemUtil.isLocationEnabled(getContext())) {
      FragmentManager fragmentManager = getFragmentManager();
      fragmentManager.beginTransaction()
          .replace(R.id.frameLayout, NoLocationFragment.newInstance(NoLocationFragment.TYPE_SINGLE))
          .commitAllowingStateLoss();
    } else {
      view.findViewById(R.id.frameLayout_cross).setOnClickListener(this);
      view.findViewById(R.id.frameLayout_circle).setOnClickListener(this);

      // update current location
      updateLocationIcon(LocationUtil.getUsingLocation(getContext()));
      view.findViewById(R.id.imageView_location).setOnClickListener(this);

      // snapmatch
      View viewMessage = view.findViewById(R.id.frameLayout_message);
      viewMessage.setVisibility(View.VISIBLE);
      viewMessage.setOnClickListener(this);

      // setup swipe adapter view
      mSingleCardAdapter = new SingleCardAdapter();
      mSwipeFlingAdapterView.setAdapter(mSingleCardAdapter);
      // Sets 3 as the low stack size, after which onAdapterAboutToEmpty fetches more cards in the
      // background.
      mSwipeFlingAdapterView.setMinStackInAdapter(3);
      mSwipeFlingAdapterView.setFlingListener(this);
      mSwipeFlingAdapterView.setOnItemClickListener(this);

      // Only this first load shows the loading overlay; later refills from onAdapterAboutToEmpty
      // run without it.
      loadData(true);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Registered on each resume and removed in onPause, so broadcasts reach onSnapMatch only while
    // the fragment is resumed.
    getActivity().registerReceiver(mSnapMatchReceiver, new IntentFilter(SnapMatchReceiver.ACTION_SNAP_MATCH));

    if (getView() != null) {
      JSONObject jsonObject = FileUtil.readFileAsJSONObject(getContext(), "MyCredits.json");
      // The snapmatch count comes from the local MyCredits.json; a missing count field gives 0
      // through optInt.
      int credit = jsonObject.optInt("count");

      View viewSettings = getView().findViewById(R.id.frameLayout_settings);
      viewSettings.setOnClickListener(this);

      // settings background
      viewSettings.setBackgroundResource(
          credit == 0 ?
          R.drawable.shape_circle_button_settings :
          R.drawable.shape_circle_button_snapmatch_count
      );

      // settings imageview
      viewSettings.findViewById(R.id.imageView_settings)
          .setVisibility(credit == 0 ? View.VISIBLE : View.INVISIBLE);

      // snapmatch count
      TextView textViewSnapmatch = ButterKnife.findById(getView(), R.id.textView_snapmatch);
      textViewSnapmatch.setText(Integer.toString(credit));
      textViewSnapmatch.setVisibility(credit == 0 ? View.INVISIBLE : View.VISIBLE);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    getActivity().unregisterReceiver(mSnapMatchReceiver);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The profile screen returns the chosen action, which is replayed as a press of the matching
    // button so the same mark, fling and confirmation path runs as for a direct tap.
    if (requestCode == SnapmatchProfileActivity.REQUEST_PROFILE && resultCode == Activity.RESULT_OK) {
      String strAction = data.getStringExtra("EXTRAS_ACTION");
      if ("dislike".equals(strAction)) {
        ButterKnife.findById(getView(), R.id.frameLayout_cross).performClick();
      }

      else if ("like".equals(strAction)) {
        ButterKnife.findById(getView(), R.id.frameLayout_circle).performClick();
      }

      else if ("snapmatch".equals(strAction)) {
        ButterKnife.findById(getView(), R.id.frameLayout_message).performClick();
      }
    }

    // snapmatch process
    else if (requestCode == ImageProcessActivity.REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
      // The snap was composed and sent, so the top card gets the snapmatch animation, which ends
      // by liking it.
      doSuperLike();
    }

    // location added on the map
    else if (requestCode == 171) {
      updateLocationIcon(LocationUtil.getUsingLocation(getContext()));
    }

    // my preference
    else if (requestCode == PreferenceActivity.REQUEST_PREFERENCE) {
      // clear all already loaded cards
      mSingleCardAdapter.clear();

      // reload again with new preferences
      loadData(true);
    }

    else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();

    switch (id) {
      // snapmatch
      case R.id.frameLayout_message: {
        // Credits from UserProfile gate the feature; at zero only the out-of-snapmatch dialog is
        // shown.
        if (UserProfile.getCredits(getContext()) == 0) {
          OutOfSnapmatchDialog.newInstance().show(getFragmentManager(), "");
        } else {
          // While the intro flag is unset the popup is shown instead of acting; its try button
          // comes back here through onEasyDialogItemClick.
          if (!TutorShownRecord.isShown(getContext(), "PREF_KEY_SNAPMATCH_INTRO_SHOWN")) {
            showSnapmatchIntro(v);
          } else {
            AnalyticsTrackers.sendAction("click", "Home - SnapMatch");

            // The snapmatch always applies to the top card.
            final JSONObject jsonObject = mSingleCardAdapter.getItem(0);

            final Profile profile = new Profile(jsonObject);
            // A card that already carries a snapmatch is simply liked; otherwise the snap is
            // composed in ImageProcessActivity, and its result arrives in onActivityResult under
            // REQUEST_IMAGE.
            if (profile.hasSnapmatch()) {
              showActionMark(R.id.imageView_yep); // show action
              mSwipeFlingAdapterView.getTopCardListener().selectRight();
            } else {
              Intent intent = new Intent(getContext(), ImageProcessActivity.class);
              intent.putExtra("EXTRAS_SNAPMATCH", jsonObject.toString());
              startActivityForResult(intent, ImageProcessActivity.REQUEST_IMAGE);
            }
          }
        }
        break;
      }

      // settings
      case R.id.frameLayout_settings: {
        View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_single_more, null, false);
        moreView.setLayoutParams(getPopupWindowLayoutParams());

        final EasyDialog easyDialogMore = showPopupWindow(v, moreView, android.R.color.white);

        // click listeners
        final EasyDialogItemClickListener easyDialogItemClickListener =
            new EasyDialogItemClickListener(easyDialogMore, this);
        easyDialogMore.getTipViewInstance()
            .findViewById(R.id.linearLayout_profile)
            .setOnClickListener(easyDialogItemClickListener);
        easyDialogMore.getTipViewInstance()
            .findViewById(R.id.linearLayout_settings)
            .setOnClickListener(easyDialogItemClickListener);
        easyDialogMore.getTipViewInstance()
            .findViewById(R.id.linearLayout_credit)
            .setOnClickListener(easyDialogItemClickListener);
        easyDialogMore.getTipViewInstance()
            .findViewById(R.id.linearLayout_deers)
            .setOnClickListener(easyDialogItemClickListener);

        // credit
        JSONObject creditJson = FileUtil.readFileAsJSONObject(getContext(), "MyCredits.json");
        final TextView textViewCredit =
            (TextView) easyDialogMore.getTipViewInstance().findViewById(R.id.textView_credit);
        // The credit total is shown with a trailing plus, so credits 12 gives "12 +".
        textViewCredit.setText(creditJson.optString("credits") + " +");

        // snapmatch count
        int count = creditJson.optInt("count");
        final TextView textViewSnapmatch =
            (TextView) easyDialogMore.getTipViewInstance().findViewById(R.id.textView_snapmatch);
        textViewSnapmatch.setText(Integer.toString(count));

        View viewSnapmatch = easyDialogMore.getTipViewInstance().findViewById(R.id.frameLayout_snapmatch);
        // The snapmatch row is taken out of the layout when the count is 0.
        viewSnapmatch.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

        break;
      }

      // locations
      case R.id.imageView_location: {
        View locationsView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_my_location, null, false);
        locationsView.setLayoutParams(getPopupWindowLayoutParams());

        final EasyDialog locationPopup = showPopupWindow(v, locationsView, android.R.color.white);

        final EasyDialogItemClickListener locationListener =
            new EasyDialogItemClickListener(locationPopup, this);
        RecyclerView recyclerView = ButterKnife.findById(locationsView, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // MyLocationAdapter builds the location rows with the same listener, so a picked row
        // reaches onEasyDialogItemClick with its location index in the row tag.
        recyclerView.setAdapter(new MyLocationAdapter(getContext(), locationListener));
        locationsView.findViewById(R.id.linearLayout_add).setOnClickListener(locationListener);
        break;
      }

      // dislike
      case R.id.frameLayout_cross: {
        showActionMark(R.id.imageView_nope); // show action
        // Flinging the top card in code reuses the swipe path, so onLeftCardExit handles the
        // dislike just as for a hand swipe.
        mSwipeFlingAdapterView.getTopCardListener().selectLeft();
        break;
      }

      // like
      case R.id.frameLayout_circle: {
        // Same path as a right swipe, so onRightCardExit applies the limit, confirmation and
        // snapmatch checks.
        showActionMark(R.id.imageView_yep); // show action
        mSwipeFlingAdapterView.getTopCardListener().selectRight();
        break;
      }
    }
  }

  @Override
  public void onEasyDialogItemClick(EasyDialog easyDialog, View itemView) {
    // Dismissed before dispatch so the popup is closed even when the item opens another screen.
    easyDialog.dismiss();

    final int id = itemView.getId();
    switch (id) {
      case R.id.linearLayout_profile: {
        startActivity(new Intent(getContext(), ProfileMeActivity.class));
        break;
      }

      case R.id.linearLayout_credit: {
        startActivity(new Intent(getContext(), MyCreditActivity.class));
        break;
      }

      case R.id.linearLayout_settings: {
        startPreferenceActivity(PreferenceActivity.TYPE_DISCOVERY);
        break;
      }

      case R.id.linearLayout_deers: {
        startActivity(new Intent(getContext(), MySnapmatchActivity.class));
        break;
      }

      // location picked
      case R.id.linearLayout_location: {
        // The row tag, keyed by the row's own id, holds the location index; 0 means the current
        // device location in updateLocationIcon.
        updateLocationIcon((Integer) itemView.getTag(R.id.linearLayout_location));
        break;
      }

      // add a place on the map
      case R.id.linearLayout_add: {
        // The result returns to onActivityResult under the same 171 code.
        startActivityForResult(new Intent(getContext(), MapActivity.class), 171);
        break;
      }

      // try it
      case R.id.linearLayout_try: {
        // Enters onClick for the snapmatch button again, so the credit check and intro check run
        // again.
        ButterKnife.findById(getView(), R.id.frameLayout_message).performClick();
        break;
      }
    }
  }

  // unused
  @Override
  public void removeFirstObjectInAdapter() {}

  /**
   * The card is removed from the adapter only once the dislike is final, so a cancelled
   * confirmation can still show it.
   */
  @Override
  public void onLeftCardExit(final Object object) {
    // already shown
    if (TutorShownRecord.isShown(getContext(), "PREF_KEY_FIRST_DISLIKE_DIALOG_SHOWN")) {
      mSingleCardAdapter.removeFirstItem();
      deerAction((JSONObject) object, "dislike");
    }

    // show confirm dialog
    else {
      ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.fragment_flip_confirm_dislike);
      dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
          mSingleCardAdapter.removeFirstItem();
          deerAction((JSONObject) object, "dislike");
        }

        @Override
        public void onCancel() {
          // The card is still in the adapter, so redrawing brings the flung card back to the top.
          mSingleCardAdapter.notifyDataSetChanged();
        }
      });
      dialog.show(getFragmentManager(), "");
    }
  }

  @Override
  public void onRightCardExit(final Object object) {
    // snapmatch already sent
    if (JSONObject.class.cast(object).optBoolean("isSendSnapmatch")) {
      mSingleCardAdapter.removeFirstItem();
    }

    // over limit
    else if (OutOfLikeDialog.isAvailable(getContext(), "PREF_KEY_SWIPE_LIMIT_SINGLE")) {
      OutOfLikeDialog.newInstance(UserProfile.getSwipeLimitReachSingle(getActivity().getApplicationContext())).show(getFragmentManager(), "");
      mSingleCardAdapter.notifyDataSetChanged();
    }

    // already shown
    else if (TutorShownRecord.isShown(getContext(), "PREF_KEY_FIRST_LIKE_DIALOG_SHOWN")) {
      mSingleCardAdapter.removeFirstItem();
      deerAction((JSONObject) object, "like");
    }

    // show confirm dialog
    else {
      ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.fragment_flip_confirm_like);
      dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
          mSingleCardAdapter.removeFirstItem();
          deerAction((JSONObject) object, "like");
        }

        @Override
        public void onCancel() {
          mSingleCardAdapter.notifyDataSetChanged();
        }

      });
      dialog.show(getFragmentManager(), "");
    }
  }

  @Override
  public void onAdapterAboutToEmpty(int itemsInAdapter) {
    // A background refill without the overlay; loadData drops it while a request is already
    // running.
    loadData(false);
  }

  @Override
  public void onScroll(float scrollProgressPercent) {
    onCardSwipe(scrollProgressPercent);
  }

  @Override
  public void onItemClicked(int itemPosition, Object dataObject) {
    // The card JSON is taken from the adapter by position, not from the passed data object.
    final JSONObject jsonObject = mSingleCardAdapter.getItem(itemPosition);
    final Profile profile = new Profile(jsonObject);

    // received snap
    if (profile.hasSnapmatch()) {
      Intent intent = null;
      // snapmatch_type 0 reads the snap object and any other value reads the video object; a type
      // other than 0 or 1 opens nothing but still marks the card read.
      final int type = jsonObject.optInt("snapmatch_type");
      final JSONObject snaps = jsonObject.optJSONObject(type == 0 ? "snap" : "video");

      // The card id is copied into the snap object so that Camera can return it as the id extra,
      // and is_read is set before the redraw so the card shows as viewed.
      JSONWrapper.put("id", jsonObject.optString("id"), snaps);
      JSONWrapper.put("is_read", 1, jsonObject);
      mSingleCardAdapter.notifyDataSetChanged();

      Camera camera = new Camera(snaps);

      // go to image view
      if (type == 0) {
        intent = new Intent(getContext(), ImageViewActivity.class);
        intent.putExtra("EXTRAS_IS_SNAP", true);
        intent.putExtra("EXTRAS_URL", camera.getImageUrl());
        intent.putExtra("EXTRAS_SECOND", camera.getSecond());
        intent.putExtra("EXTRAS_ID", camera.getId());
      }

      // go to video view
      else if (type == 1) {
        intent = new Intent(getContext(), VideoActivity.class);
        intent.putExtra("EXTRAS_IS_SNAP", true);
        intent.putExtra("EXTRAS_URL", camera.getVideoUrl());
        intent.putExtra("EXTRAS_ID", camera.getId());
      }

      if (intent != null) {
        startActivity(intent);
      }
    }

    // go to user profile
    else {
      Intent intent = new Intent(getActivity(), ProfileDeerActivity.class);
      intent.putExtra("EXTRAS_DATA", jsonObject.toString());
      // The profile screen answers under REQUEST_PROFILE with like, dislike or snapmatch, which
      // onActivityResult replays as a button press.
      startActivityForResult(intent, SnapmatchProfileActivity.REQUEST_PROFILE);
    }
  }

  @Override
  public void onHttpSuccess(final String url, String response) throws Exception {
    // Only card-list and like replies are acted on; a dislike URL ends in /dislike, which does not
    // match /like, so its reply is ignored.
    JSONObject jsonObject = new JSONObject(response);

    // player information
    if (url.endsWith("player")) {
      // Hides the overlay from the first load; on a refill it is already hidden.
      getView().findViewById(R.id.loadingView).setVisibility(View.GONE);

      JSONArray jsonArray = jsonObject.optJSONArray("deers");
      // An empty or missing deers list replaces the whole deck with FlipEmptyFragment, even on a
      // background refill while cards are still showing.
      if (jsonArray == null || jsonArray.length() == 0) {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
            .replace(R.id.frameLayout, FlipEmptyFragment.newInstance(FlipEmptyFragment.TYPE_SINGLE))
            .commitAllowingStateLoss();
      } else {
        // New cards are added behind the ones already in the stack.
        mSingleCardAdapter.add(jsonArray);
      }
    }

    // like
    else if (url.endsWith("/like") && jsonObject.optInt("match") == 1) {
      MatchSingleDialog.newInstance(jsonObject.toString()).show(getFragmentManager(), "");
    }
  }

  @Override
  public void onHttpFail(String url) {
    // The view may already be gone when the failure arrives.
    if (getView() != null) {
      getView().findViewById(R.id.loadingView).setVisibility(View.GONE);
    }

    // Any failed request sent with this fragment as listener, including like and dislike posts,
    // opens the no-connection screen and finishes the host activity.
    startActivity(new Intent(getActivity().getApplicationContext(), NoConnectionActivity.class));
    getActivity().finish();
  }

  /**
   * Posts the action for the card's id, so id 42 with like gives server_url followed by
   * player/42/like; each call uses a new client, so it does not block loadData.
   */
  private void deerAction(JSONObject information, String action) {
    final String userId = information.optString("id");

    // like + dislike
    HttpClient httpClient = new HttpClient(getContext());
    httpClient.post(getString(R.string.server_url) + "player/" + userId + "/" + action, null, this);

    if (action.equals("dislike")) {
      AnalyticsTrackers.sendAction("swipe_card", "Home - Swipe Dislike");
    } else if (action.equals("like")) {
      // Only likes count toward the single-swipe limit. Once the count reaches the limit, the
      // current time is stored as the moment it was reached, and onRightCardExit passes that time
      // to OutOfLikeDialog.
      int swipeCount = UserProfile.getSwipeCountSingle(getContext());
      swipeCount++;
      UserProfile.setSwipeCountSingle(getContext(), swipeCount);
      if (swipeCount >= UserProfile.getSwipeLimitSingle(getContext())) {
        UserProfile.setSwipeLimitReachSingle(getActivity().getApplicationContext(), System.currentTimeMillis());
      }
      AnalyticsTrackers.sendAction("swipe_card", "Home - Swipe Like");
    }

    // set/get like counts
    int likeNumber = UserProfile.getLikeCount(getContext());
    likeNumber++;

    if (likeNumber <= 35) {
      UserProfile.setLikeCount(getContext(), likeNumber);

      // block friends
      if (likeNumber == 3) {
        BlockFriendsDialog.newInstance().show(getFragmentManager(), "");
      }

      // start group indicator animation
      else if (likeNumber == 6) {
        // Assumes the host is HomeActivity; the cast fails for any other host.
        HomeActivity.class.cast(getActivity()).startGroupIndicatorAnimation();
      }

      // show snapmatch intro
      else if (likeNumber == 9) {
        // Anchors the intro popup to the snapmatch button, just as a direct tap would.
        showSnapmatchIntro(ButterKnife.findById(getView(), R.id.frameLayout_message));
      }

      // introduce yourself
      else if (likeNumber == 20) {
        // The self-introduction prompt appears only if the saved profile has no info text.
        Profile profile = new Profile(FileUtil.readFileAsJSONObject(getContext(), "MyProfile.json").optJSONObject("user"));
        if (TextUtils.isEmpty(profile.getInfo())) {
          IntroduceYourselfDialog.newInstance().show(getFragmentManager(), "");
        }
      }

      // connect instagram
      else if (likeNumber == 35) {
        Profile profile = new Profile(FileUtil.readFileAsJSONObject(getContext(), "MyProfile.json").optJSONObject("user"));
        // The Instagram prompt appears only if the saved profile has no Instagram token.
        if (TextUtils.isEmpty(profile.getIgToken())) {
          ConnectIgDialog.newInstance().show(getFragmentManager(), "");
        }
      }
    }
  }

  private void loadData(boolean showLoadingView) {
    // The shared client from the base class carries one card-list request at a time; calls made
    // while it runs are dropped, not queued.
    if (!mHttpClient.isRunning()) {
      // first time loading until data back
      if (showLoadingView) {
        showLoadingView();
      }
      mHttpClient.post(getString(R.string.server_url) + URL_PLAYER, null, this);
    }
  }

  private void updateLocationIcon(int location) {
    // Index 0 is the current device location, shown with the location icon; any other index is a
    // saved place, shown with the plane icon.
    int resId = (location == 0 ? R.drawable.ic_location : R.drawable.ic_plane);
    ((ImageView) getView().findViewById(R.id.imageView_location)).setImageResource(resId);

    HttpClient httpClient = new HttpClient(getContext());
    if (location == 0) {
      // Posted without a listener, so neither outcome reaches onHttpSuccess or onHttpFail.
      httpClient.post(getString(R.string.server_url) + "location/current", null);
    } else {
      // The saved place's coordinates are sent as lat and long in decimal text.
      LatLng latLng = LocationUtil.getLatLong(getContext(), location);
      HashMap<String, String> params = new HashMap<>();
      params.put("lat", Double.toString(latLng.latitude));
      params.put("long", Double.toString(latLng.longitude));
      httpClient.post(getString(R.string.server_url) + "location/add", params);
    }
  }

  private void doSuperLike() {
    // Works on the currently selected card view, which is the card the snap was composed for.
    final View selectedView = mSwipeFlingAdapterView.getSelectedView();
    ((TextView) selectedView.findViewById(R.id.textView_message))
        .setText(R.string.fragment_flip_snapmatch_sent);

    View view_superlike = ButterKnife.findById(selectedView, R.id.view_super_like);

    // Slides the super-like strip in from one full width to the left over 300 ms; setting alpha to
    // 1 makes the strip visible for the slide.
    TranslateAnimation translateAnimation = new TranslateAnimation(
        -view_superlike.getWidth(), 0, 0, 0);
    translateAnimation.setDuration(300);
    view_superlike.setAlpha(1);
    view_superlike.startAnimation(translateAnimation);

    final RelativeLayout relativeLayout_msg =
        ButterKnife.findById(selectedView, R.id.relativeLayout_message);

    TranslateAnimation anim = new TranslateAnimation(-view_superlike.getWidth(), 0, 0, 0);
    // The message panel runs the same slide 150 ms later, and its end starts the rest of the
    // chain.
    anim.setStartOffset(150);
    anim.setDuration(300);

    anim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        final Animation bounceupAnim = AnimationUtils.loadAnimation(getContext(), R.anim.button_bounce_up);
        bounceupAnim.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

              // Name, age, mutual-friends and looking-for views switch to white when the bounce
              // starts.
              int colorWhite = ContextCompat.getColor(selectedView.getContext(), android.R.color.white);

              TextView textName = (TextView) selectedView.findViewById(R.id.textView_name);
              textName.setTextColor(colorWhite);
              TextView textAge = (TextView) selectedView.findViewById(R.id.textView_age);
              textAge.setTextColor(colorWhite);
              TextView textMutualFds = (TextView) selectedView.findViewById(R.id.textView_mutual_fds);
              textMutualFds.setTextColor(colorWhite);
              ImageView imgMutual = (ImageView) selectedView.findViewById(R.id.imageView_mutual_friends);
              imgMutual.setColorFilter(colorWhite);
              TextView textLookingFor = ButterKnife.findById(selectedView, R.id.textView_looking_for);
              textLookingFor.setTextColor(colorWhite);
              textLookingFor.setAlpha((float) 0.6);

              JSONObject jsonObject = mSingleCardAdapter.getItem(0);
              // Flags the top card before the final like press so that onRightCardExit only
              // removes it.
              JSONWrapper.put("isSendSnapmatch", true, jsonObject);

          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            final JSONObject jsonObject = FileUtil.readFileAsJSONObject(getContext(), "MyCredits.json");
            // Reads the credits field, not count, from MyCredits.json; this method does not write
            // to the file.
            final int credits = jsonObject.optInt("credits");

              final View snapmatchButton = ButterKnife.findById(getView(), R.id.frameLayout_message);

              View messageImageView = snapmatchButton.findViewById(R.id.imageView_message);

              // Counts down on the button. The icon fades over 800 ms, then the old total fades,
              // then the total minus one fades, so credits 5 shows 5 and then 4.
              ViewPropertyAnimator animator = messageImageView.animate().alpha(0.0f).setDuration(800);
              animator.setListener(new Animator.AnimatorListener() {
                  @Override
                  public void onAnimationStart(Animator animator) {

                  }

                  @Override
                  public void onAnimationCancel(Animator animator) {

                  }

                  @Override
                  public void onAnimationRepeat(Animator animator) {

                  }

                  @Override
                  public void onAnimationEnd(Animator animator) {

                      final TextView textView_message = ButterKnife.findById(snapmatchButton, R.id.textView_message);
                      textView_message.setVisibility(View.VISIBLE);
                      textView_message.setText(Integer.toString(credits));

                      ViewPropertyAnimator textAnimator = textView_message.animate().alpha(0.0f).setDuration(800);
                      textAnimator.setListener(new Animator.AnimatorListener() {
                          @Override
                          public void onAnimationStart(Animator animator) {

                          }

                          @Override
                          public void onAnimationCancel(Animator animator) {

                          }

                          @Override
                          public void onAnimationRepeat(Animator animator) {

                          }

                          @Override
                          public void onAnimationEnd(Animator animator) {
                              // Alpha is reset so the decreased number is visible before it fades.
                              textView_message.setAlpha(1.0f);
                              textView_message.setText(Integer.toString(credits - 1));
                              ViewPropertyAnimator countAnimator = textView_message.animate().alpha(0.0f).setDuration(800);
                              countAnimator.setListener(new Animator.AnimatorListener() {
                                  @Override
                                  public void onAnimationStart(Animator animator) {

                                  }

                                  @Override
                                  public void onAnimationCancel(Animator animator) {

                                  }

                                  @Override
                                  public void onAnimationRepeat(Animator animator) {

                                  }

                                  @Override
                                  public void onAnimationEnd(Animator animator) {
                                      // Restores the icon, then presses like last, which flings
                                      // the flagged card right.
                                      snapmatchButton.findViewById(R.id.imageView_message).setAlpha(1);
                                      ButterKnife.findById(getView(), R.id.frameLayout_circle).performClick();
                                  }
                              });
                          }
                      });
                  }
              });
          }
        });
        final View deerCircle = selectedView.findViewById(R.id.frameLayout_deer);
        // The bounce on the card's circle runs only after the message panel has slid in.
        deerCircle.startAnimation(bounceupAnim);
      }
    });
    relativeLayout_msg.setAlpha(1);
    relativeLayout_msg.startAnimation(anim);
  }

  private void showSnapmatchIntro(View v) {
    // show introduce snapmatch dialog
    View introView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_snapmatch_intro, null, false);
    introView.setLayoutParams(getPopupWindowLayoutParams());

    final EasyDialog introPopup = showPopupWindow(v, introView, android.R.color.transparent);
    // The intro uses a transparent popup with its pointer triangle hidden.
    introPopup.getTipViewInstance().findViewById(R.id.ivTriangle).setVisibility(View.GONE);

    final EasyDialogItemClickListener clickListener =
        new EasyDialogItemClickListener(introPopup, this);
    // The try button goes through onEasyDialogItemClick back to the snapmatch button.
    introPopup.getTipViewInstance()
        .findViewById(R.id.linearLayout_try)
        .setOnClickListener(clickListener);
  }

  @Override
  public void onSnapMatch(String strResponse) {
    try {
      // Feeds the broadcast reply through the like branch of onHttpSuccess so a match shows the
      // same dialog. That branch is taken only if this URL ends in /like, which needs server_url
      // to end with a slash. Parse errors are ignored.
      onHttpSuccess(getString(R.string.server_url) + "like", strResponse);
    } catch (Exception e) {
      // ignored
    }
  }
}
