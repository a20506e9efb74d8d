/*
 * Shows other groups as a stack of swipe cards once the user's own group is complete, and sends
 * like and dislike actions to the server. All server replies come back to one onHttpSuccess, which
 * picks its branch from the suffix of the request URL: players loads cards, group/dismiss leaves
 * the group, group refreshes the saved group details, /like may open a match dialog, and
 * group/location refreshes the details and clears the cards. Popup menus lead to the group
 * profile, discovery settings, dismissing the group and choosing the group location. A swipe limit
 * stored in UserProfile counts likes and can block right swipes.
 */
package com.mellania.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michael.easydialog.EasyDialog;
import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.NoConnectionActivity;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.activity.ProfileGroupOurActivity;
import com.mellania.app.activity.ProfileGroupSnapmatchActivity;
import com.mellania.app.activity.base.SnapmatchProfileActivity;
import com.mellania.app.adapter.viewpager.GroupCardAdapter;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.dialog.MatchGroupDialog;
import com.mellania.app.dialog.OutOfLikeDialog;
import com.mellania.app.fragment.base.FlipContentFragment;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.GroupLocationPopupWindow;
import com.mellania.app.view.listener.EasyDialogItemClickListener;
import com.mellania.app.view.swipeCard.SwipeFlingAdapterView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlipGroupCardsFragment extends FlipContentFragment implements HttpTaskListener, SwipeFlingAdapterView.OnItemClickListener, SwipeFlingAdapterView.onFlingListener, EasyDialogItemClickListener.OnEasyDialogItemClickListener, View.OnClickListener, ConfirmDialog.OnConfirmListener {
    private static final String URL_PLAYERS = "players";
    private static final String URL_DISMISS = "group/dismiss";
    private static final String URL_GROUP = "group";

    /**
     * Request code for the group profile screen. A successful return from it triggers a refresh of
     * the saved group details.
     */
    private static final int REQUEST_EDIT = 0;

    /**
     * Holds the card JSON objects. Each swipe removes the first item, and loadData appends new
     * ones.
     */
    private GroupCardAdapter mGroupCardAdapter;

    public static FlipGroupCardsFragment newInstance() {
        return new FlipGroupCardsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTrackers.sendScreenView("Home - Group Match");

        view.findViewById(R.id.frameLayout_settings).setOnClickListener(this);
        view.findViewById(R.id.frameLayout_cross).setOnClickListener(this);
        view.findViewById(R.id.frameLayout_circle).setOnClickListener(this);
        view.findViewById(R.id.frameLayout_locations).setVisibility(View.VISIBLE);
        view.findViewById(R.id.frameLayout_locations).setOnClickListener(this);


        mGroupCardAdapter = new GroupCardAdapter();
        mSwipeFlingAdapterView.setMinStackInAdapter(3);
        mSwipeFlingAdapterView = (SwipeFlingAdapterView) view.findViewById(R.id.swipeFlingAdapterView);
        mSwipeFlingAdapterView.setAdapter(mGroupCardAdapter);
        mSwipeFlingAdapterView.setOnItemClickListener(this);
        mSwipeFlingAdapterView.setFlingListener(this);

        // The loading view stays up until the first players response arrives.
        showLoadingView();

        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {

            // A null listener is never passed. The response reaches the URL_GROUP branch, which
            // saves the new group details.
            mHttpClient.post(getString(R.string.server_url) + URL_GROUP, null, this);
        } else if (requestCode == PreferenceActivity.REQUEST_PREFERENCE) {
            // The cards are dropped and fetched again whatever the result code, because the
            // discovery settings may have changed which groups match.
            mGroupCardAdapter.clear();
            showLoadingView();

            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);

        // Branches are chosen by URL suffix. A dislike URL such as players/42/dislike ends in none
        // of these suffixes, so its response is ignored.
        if (requestUrl.endsWith(URL_PLAYERS)) {
            hideLoadingView();
            JSONArray groupsArray = jsonObject.optJSONArray("groups");
            // A missing or empty groups array replaces this whole view with the empty-group screen
            // instead of leaving an empty stack.
            if (groupsArray == null || groupsArray.length() == 0) {
                getFragmentManager().beginTransaction().replace(R.id.frameLayout, FlipEmptyFragment.newInstance(FlipEmptyFragment.TYPE_GROUP)).commit();
            } else {
                mGroupCardAdapter.add(jsonObject.optJSONArray("groups"));
            }
        } else if (requestUrl.endsWith(URL_DISMISS)) {

            getFragmentManager().beginTransaction().replace(R.id.frameLayout, FlipGroupFragment.newInstance()).commit();
        } else if (requestUrl.endsWith(URL_GROUP)) {
            JSONObject groupJson = jsonObject.optJSONObject("group");

            GroupProfile.saveDetails(getContext(), groupJson.toString());

        } else if (requestUrl.endsWith("/like")) {
            if (jsonObject.optInt("match") == 1) {
                MatchGroupDialog.newInstance(jsonObject.toString()).show(getFragmentManager(), "");
            }

        } else if (requestUrl.endsWith("group/location")) {
            // Refresh the stored group details after the location change
            HttpClient httpClient = new HttpClient(getContext());
            httpClient.post(getString(R.string.server_url) + URL_GROUP, null, new HttpTaskListener() {
                @Override
                public void onHttpSuccess(String requestUrl, String response) throws Exception {
                    JSONObject groupJson = new JSONObject(response).optJSONObject("group");

                    GroupProfile.saveDetails(getContext(), groupJson.toString());
                }

                @Override
                public void onHttpFail(String requestUrl) {

                }
            });

            // The current cards are cleared after the location change.
            mGroupCardAdapter.clear();
        }
    }

    @Override
    public void onHttpFail(String requestUrl) {
        // Every failed request sent with this fragment as listener ends the host activity in
        // favour of the no-connection screen. This includes like and dislike calls and the
        // location change.
        startActivity(new Intent(getContext(), NoConnectionActivity.class));

        getActivity().finish();

    }

    @Override
    public void removeFirstObjectInAdapter() {
    }

    @Override
    public void onLeftCardExit(Object dataObject) {
        // The adapter is trimmed in the exit callbacks, which is why removeFirstObjectInAdapter is
        // left empty.
        mGroupCardAdapter.removeFirstItem();

        deerAction((JSONObject) dataObject, "dislike");
    }

    @Override
    public void onRightCardExit(Object dataObject) {
        // When the limit dialog applies, the card is not removed. Notifying the adapter redraws
        // the stack from data that still contains it, so the like is not sent.
        if (OutOfLikeDialog.isAvailable(getContext(), "PREF_KEY_SWIPE_LIMIT_GROUP")) {
            OutOfLikeDialog.newInstance(UserProfile.getSwipeLimitReachGroup(getActivity().getApplicationContext())).show(getFragmentManager(), "");
            mGroupCardAdapter.notifyDataSetChanged();
        } else {
            mGroupCardAdapter.removeFirstItem();

            deerAction((JSONObject) dataObject, "like");

        }
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {
        // loadData ignores the call while a players request is running, so repeated near-empty
        // signals do not stack up requests.
        loadData();
    }

    @Override
    public void onScroll(float scrollProgressPercent) {
        // Passes the drag progress to the base class so it can react to the swipe.
        onCardSwipe(scrollProgressPercent);
    }

    @Override
    public void onItemClicked(int itemPosition, Object dataObject) {
        Integer position = Integer.parseInt(dataObject.toString());
        JSONObject jsonObject = mGroupCardAdapter.getItem(itemPosition);

        Intent intent = new Intent(getActivity(), ProfileGroupSnapmatchActivity.class);
        intent.putExtra("EXTRAS_DATA", jsonObject.toString());
        intent.putExtra("EXTRAS_POSITION", position);
        startActivityForResult(intent, SnapmatchProfileActivity.REQUEST_PROFILE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frameLayout_settings:
                View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_group_more, null);
                moreView.setLayoutParams(getPopupWindowLayoutParams());

                EasyDialog morePopup = showPopupWindow(v, moreView, android.R.color.white);

                EasyDialogItemClickListener moreListener = new EasyDialogItemClickListener(morePopup, this);

                // The same listener serves all three menu rows. It dismisses the popup before
                // onEasyDialogItemClick acts on the row.
                morePopup.getTipViewInstance().findViewById(R.id.linearLayout_profile).setOnClickListener(moreListener);
                morePopup.getTipViewInstance().findViewById(R.id.linearLayout_settings).setOnClickListener(moreListener);
                morePopup.getTipViewInstance().findViewById(R.id.linearLayout_dismiss).setOnClickListener(moreListener);

                break;

            case R.id.frameLayout_cross:
                showActionMark(R.id.imageView_nope);

                // Flings the top card as a swipe would, so the normal exit callback handles the
                // request and the adapter.
                mSwipeFlingAdapterView.getTopCardListener().selectLeft();

                break;

            case R.id.frameLayout_circle:
                showActionMark(R.id.imageView_yep);

                mSwipeFlingAdapterView.getTopCardListener().selectRight();

                break;


            case R.id.frameLayout_locations:
                GroupLocationPopupWindow locationsView = new GroupLocationPopupWindow(getActivity());
                locationsView.setLayoutParams(getPopupWindowLayoutParams());

                EasyDialog locationPopup = showPopupWindow(v, locationsView, android.R.color.white);

                EasyDialogItemClickListener locationListener = new EasyDialogItemClickListener(locationPopup, this);
                // Each location row carries a user id in its view tag, which onEasyDialogItemClick
                // passes to updateGroupLocation.
                locationPopup.getTipViewInstance().findViewById(R.id.view_item_1).setOnClickListener(locationListener);
                locationPopup.getTipViewInstance().findViewById(R.id.view_item_2).setOnClickListener(locationListener);
                locationPopup.getTipViewInstance().findViewById(R.id.view_item_3).setOnClickListener(locationListener);

                locationsView.buildGroupLocations();

                break;
        }
    }


    @Override
    public void onEasyDialogItemClick(EasyDialog easyDialog, View itemView) {
        // The popup is closed first for every item, including rows that open another screen.
        easyDialog.dismiss();

        switch (itemView.getId()) {
            case R.id.linearLayout_profile:
                startActivityForResult(new Intent(getContext(), ProfileGroupOurActivity.class), REQUEST_EDIT);
                break;

            case R.id.linearLayout_dismiss:
                onDismissClick();

                break;

            case R.id.view_item_1:
            case R.id.view_item_2:
            case R.id.view_item_3:
                updateGroupLocation(itemView.getTag().toString());
                break;

            case R.id.linearLayout_settings:
                startPreferenceActivity(PreferenceActivity.TYPE_DISCOVERY_GROUP);
                break;
        }
    }

    @Override
    public void onConfirm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("group", GroupProfile.getId(getContext()));

        mHttpClient.post(getString(R.string.server_url) + URL_DISMISS, params, this);
    }

    private void loadData() {
        // Only one players request at a time, using the shared client.
        if (!mHttpClient.isRunning())
            mHttpClient.post(getString(R.string.server_url) + URL_PLAYERS, null, this);
    }

    /**
     * Sends like or dislike for one card. The own group id comes from the saved group details, and
     * the target id from the card. The request goes through its own client so it never makes
     * mHttpClient report as running, and so it never blocks loadData.
     */
    private void deerAction(JSONObject groupInfo, String action) {
        JSONObject jsonObject = GroupProfile.getDetails(getContext());

        HashMap<String, String> params = new HashMap<>();
        params.put("group", jsonObject.optString("id"));

        String groupId = groupInfo.optString("id");

        HttpClient httpClient = new HttpClient(getContext());
        httpClient.post(getString(R.string.server_url) + "players/" + groupId + "/" + action, params, this);

        if (action.equals("dislike")) {
            AnalyticsTrackers.sendAction("swipe_card", "Home - Swipe Dislike");
        } else if (action.equals("like")) {
            // Likes only: for example, with a limit of 10 and a count of 9, the count becomes 10
            // and the time of reaching the limit is stored. This is what
            // OutOfLikeDialog.isAvailable checks on later right swipes.
            int newCount = UserProfile.getSwipeCountGroup(getContext()) + 1;

            UserProfile.setSwipeCountGroup(getContext(), newCount);

            if (newCount >= UserProfile.getSwipeLimitGroup(getContext())) {
                UserProfile.setSwipeLimitReachGroup(getActivity().getApplicationContext(), System.currentTimeMillis());
            }

            AnalyticsTrackers.sendAction("swipe_card", "Home - Swipe Like");
        }
    }

    private void onDismissClick() {
        // Dismissing needs confirmation. The request is sent only from onConfirm.
        ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.dialog_team_confirm_dismiss);
        dialog.setOnConfirmListener(this);
        dialog.show(getFragmentManager(), "");
    }

    private void updateGroupLocation(String userId) {
        AnalyticsTrackers.sendAction("click", "Home - Change Location");

        HashMap<String, String> params = new HashMap<>();
        params.put("user", userId);
        // Goes through the shared client, so a players load cannot start while this request is
        // running.
        mHttpClient.post(getString(R.string.server_url) + "group/location", params, this);
    }

}
