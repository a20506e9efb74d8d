/*
 * Fills a popup that shows where each group member is. buildGroupLocations reads the members from
 * the stored group details and, for each one, fills a row with its avatar, a tick for the member
 * chosen in preferences and the member id as tag. It also starts a reverse geocoding task for that
 * row. Each task writes the country, plus the street for rows other than the user's own. Finished
 * tasks leave mArrayList, and any still pending are cancelled when the view detaches.
 */
package com.mellania.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.model.Profile;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.PreferenceUtil;
import com.mellania.app.util.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupLocationPopupWindow extends FrameLayout {

  /**
   * Geocoding tasks still running; the inner tasks remove themselves on completion and
   * onDetachedFromWindow cancels the rest.
   */
  private ArrayList<GeocoderTask> mArrayList;

  public GroupLocationPopupWindow(Context context) {
    super(context);
    init();
  }

  public GroupLocationPopupWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GroupLocationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(21)
  public GroupLocationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    for (GeocoderTask geocoderTask : mArrayList) {
      geocoderTask.cancel(true);
    }
  }

  /**
   * All four constructors go through here, so mArrayList exists before any build or detach.
   */
  private void init() {
    inflate(getContext(), R.layout.popupwindow_group_location, this);
    mArrayList = new ArrayList<>();
  }

  public void buildGroupLocations() {
    JSONArray members = GroupProfile.getDetails(getContext())
                                    .optJSONArray("members");
    View view_item;
    JSONObject jsonObject_member;
    String participantUid;
    // The signed-in user always takes view_item_1, the first other member view_item_2 and every
    // later member view_item_3, so with three or more others the last one fills that row.
    boolean isSecondItemUsed = false;
    for (int i = 0; i < members.length(); i++) {
      jsonObject_member = members.optJSONObject(i);
      // optString gives "" when a member has no id.
      participantUid = jsonObject_member.optString("id");
      if (participantUid.equals(UserProfile.getUserId(getContext()))) {
        view_item = findViewById(R.id.view_item_1);
      } else {
        view_item = findViewById(isSecondItemUsed ? R.id.view_item_3 : R.id.view_item_2);
        Profile participant = new Profile(jsonObject_member);
        participant.loadAvatar(((ImageView) view_item.findViewById(R.id.imageView_type)));
        isSecondItemUsed = true;
      }
      GeocoderTask geocoderTask = new GeocoderTask(view_item);
      mArrayList.add(geocoderTask);
      // optDouble gives NaN for a missing coordinate. The task's catch turns any lookup error into
      // an empty list, which leaves the row's text as it was.
      geocoderTask.execute(jsonObject_member.optDouble("latitude"), jsonObject_member.optDouble("longitude"));
      // The tick marks the member whose id matches the stored group location choice.
      if (PreferenceUtil.getGroupLocation(getContext()).equals(participantUid)) {
        view_item.findViewById(R.id.imageView_tick).setVisibility(View.VISIBLE);
      } else {
        view_item.findViewById(R.id.imageView_tick).setVisibility(View.GONE);
      }
      view_item.setTag(participantUid);
      view_item.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Does the same lookup as the http GeocoderTask, but in the default locale and writing straight
   * into one row.
   */
  class GeocoderTask extends AsyncTask<Double, Void, List<Address>> {

    private Geocoder geocoder;

    private View view_item;

    public GeocoderTask(View viewItem) {
      view_item = viewItem;
      geocoder = new Geocoder(getContext());
    }

    @Override
    protected List<Address> doInBackground(Double... args) {
      List<Address> addresses;
      try {
        addresses = geocoder.getFromLocation(args[0], args[1], 1);
      } catch (Exception exception) {
        addresses =  new ArrayList<>();
      }
      return addresses;
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
      // This runs on the main thread like onDetachedFromWindow, so the shared list needs no
      // locking, and finished tasks are no longer cancelled on detach.
      mArrayList.remove(this);
      if (addresses != null && addresses.size() != 0) {
        ((TextView) view_item.findViewById(R.id.textView_country)).setText(addresses.get(0).getCountryName());
        if (view_item.getId() != R.id.view_item_1) {
          ((TextView) view_item.findViewById(R.id.textView_area)).setText(addresses.get(0).getThoroughfare());
        }
      }
    }
  }
}
