/*
 * Shows a group that is still waiting for members and places the current user's avatar and another
 * member's avatar and name. From here the user can invite more people, open the group tutorial or
 * dismiss the group. The JSON string from newInstance must be an object holding group.members.
 * onViewCreated walks those members, compares each id with the stored user id and fills the "me"
 * views or the member views through setInfo. Quitting posts the stored group id, and success
 * replaces this screen with FlipGroupFragment.
 */
package com.mellania.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.dialog.GroupTutorDialog;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.model.Profile;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlipGroupWaitFragment extends SnapmatchFragment implements View.OnClickListener,
        HttpTaskListener {
    private static final String BUNDLE_DATA = "BUNDLE_DATA";

    public static FlipGroupWaitFragment newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_DATA, data);

        FlipGroupWaitFragment fragment = new FlipGroupWaitFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip_group_waiting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.textView_quit).setOnClickListener(this);
        view.findViewById(R.id.textView_invite).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_works).setOnClickListener(this);

        try {
            // A parse error, a missing "group" or "members" (optJSONObject then returns null and
            // the chain throws), or a null user id all end in the empty catch. The layout's
            // default views then stay as they are.
            JSONArray groupArray = new JSONObject(getArguments().getString(BUNDLE_DATA)).optJSONObject("group").optJSONArray("members");
            String userId = UserProfile.getUserId(getContext());

            // Every member who is not the user writes into the same member views, so the last one
            // in the array wins. For example, members [me, A, B] leave B's name and avatar
            // showing.
            for (int i = 0; i < groupArray.length(); i++) {
                final Profile profile = new Profile(groupArray.optJSONObject(i));

                // The user's own entry passes 0 as textViewId, so setInfo sets only the avatar.
                if (userId.equals(profile.getUserId()))
                    setInfo(R.id.imageView_profile_me, 0, profile);
                else
                    setInfo(R.id.imageView_profile_member, R.id.textView_name_member, profile);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_invite:  onInviteClick(); break;
            case R.id.relativeLayout_works: onWorksClick(); break;
            case R.id.textView_quit: onQuitClick(); break;
        }
    }

    private void setInfo(int imageViewId, int textViewId, Profile profile) {
        // Returns without effect if the view has already been destroyed.
        if (getView() == null)
            return;

        // A textViewId of 0 means there is no name view to fill.
        if (textViewId != 0)
            ((TextView) getView().findViewById(textViewId)).setText(profile.getName());

        profile.loadAvatar((ImageView) getView().findViewById(imageViewId));
    }

    private void onQuitClick() {
        HashMap<String, String> params = new HashMap<>();
        // The group id comes from GroupProfile's stored value, not from the bundle data.
        params.put("group", GroupProfile.getId(getContext()));

        mHttpClient.post(getString(R.string.server_url) + "group/dismiss", params, this);
    }

    private void onInviteClick() {
        showGameRequestDialog();
    }

    private void onWorksClick() {
        GroupTutorDialog.newInstance().show(getFragmentManager(), "");
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // dismiss is the only request this fragment posts, so any success means the group is gone
        // and the user returns to FlipGroupFragment.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, FlipGroupFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public void onHttpFail(String requestUrl) {

    }
}
