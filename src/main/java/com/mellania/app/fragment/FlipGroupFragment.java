/*
 * Decides which group screen to show after asking the server about the user's group, and puts that
 * screen into the shared frame layout. Location must be enabled first, otherwise a no-location
 * screen is shown and no request is made. The reply chooses between four outcomes: the card stack
 * for a full group, a waiting screen for a group still forming, a list of invitations, or the
 * empty screen. Tutorial dialogs are shown on top when their shown flags are not yet set.
 */
package com.mellania.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.activity.NoConnectionActivity;
import com.mellania.app.dialog.GroupTutorCreateDialog;
import com.mellania.app.dialog.GroupTutorDialog;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.http.HttpTaskListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlipGroupFragment extends SnapmatchFragment implements HttpTaskListener {
    public static FlipGroupFragment newInstance() {
        return new FlipGroupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading view stays up until this fragment is replaced. It is hidden only on failure.
        showLoadingView();

        if (!SystemUtil.isLocationEnabled(getContext())) {
            getFragmentManager().beginTransaction().replace(R.id.frameLayout, NoLocationFragment.newInstance(NoLocationFragment.TYPE_GROUP)).commitAllowingStateLoss();
        } else {
            // Only this one request is sent, so any success reply is the group reply.
            mHttpClient.post(getString(R.string.server_url) + "group", null, this);
        }
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // Clear the cached group profile before saving the new one
        FileUtil.writeToFile(getContext(), "", GroupProfile.FILE_GROUP_PROFILE);

        JSONObject jsonObject = new JSONObject(response);

        Fragment fragment;
        boolean isEmpty = false;
        // A group counts as full at exactly three members. For example, a group with 2 members
        // goes to the waiting screen and one with 3 goes to the cards.
        if (jsonObject.optInt("has_group") == 1) {
            JSONObject groupJson = jsonObject.optJSONObject("group");
            GroupProfile.saveDetails(getContext(), groupJson.toString());

            if (groupJson.optJSONArray("members").length() == 3) {
                fragment = FlipGroupCardsFragment.newInstance();
            } else {
                fragment = FlipGroupWaitFragment.newInstance(jsonObject.toString());
            }
        } else {
            JSONArray invitationArray = jsonObject.optJSONArray("invitations");

            if (invitationArray == null || invitationArray.length() == 0) {
                // The empty screen receives the server's in_random flag, so its random button
                // starts in the right state.
                fragment = FlipGroupEmptyFragment.newInstance(jsonObject.optInt("in_random"));
                isEmpty = true;
            } else {
                fragment = FlipGroupInviteListFragment.newInstance(invitationArray.toString());
            }
        }

        // Allowing state loss lets the commit succeed even if the reply arrives after the host
        // state was saved.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();

        if (isEmpty && !TutorShownRecord.isShown(getContext(), TutorShownRecord.PREF_KEY_GROUP_TUTOR_CREATE_SHOWN)) {
            GroupTutorCreateDialog groupTutorCreateDialog = GroupTutorCreateDialog.newInstance();
            // The cast holds because isEmpty is set only in the branch that builds
            // FlipGroupEmptyFragment. The dialog's buttons then act on the empty screen's click
            // handler.
            groupTutorCreateDialog.setOnClickListener(FlipGroupEmptyFragment.class.cast(fragment));
            groupTutorCreateDialog.show(getFragmentManager(), "");
        }

        // This check runs for every outcome, so the general group tutorial can appear on top of
        // any of the four screens.
        if (!TutorShownRecord.isShown(getContext(), "PREF_KEY_GROUP_TUTOR_SHOWN")) {
            GroupTutorDialog.newInstance().show(getFragmentManager(), "");
        }
    }

    @Override
    public void onHttpFail(String requestUrl) {
        // The host activity is finished after the no-connection screen is opened, so the user does
        // not return to this screen.
        hideLoadingView();

        startActivity(new Intent(getContext(), NoConnectionActivity.class));

        getActivity().finish();
    }
}
