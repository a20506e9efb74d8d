/*
 * Shows the user's pending group invitations, which arrive as a JSON array string, and sends the
 * user's accept or decline choice to the server. newInstance stores the string in the arguments,
 * and onViewCreated parses it into an InvitaionListAdapter that reports button presses back
 * through onAcceptClick and onRejectClick. Both methods post the invitation id with this fragment
 * as the listener. Any success, whichever endpoint answered, swaps in FlipGroupFragment, and
 * failures leave the list as shown.
 */
package com.mellania.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.adapter.recyclerview.InvitaionListAdapter;
import com.mellania.app.dialog.GroupTutorDialog;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class FlipGroupInviteListFragment extends SnapmatchFragment implements View.OnClickListener,
        InvitaionListAdapter.OnAcceptClickListener, HttpTaskListener {
    private static final String BUNDLE_DATA     = "BUNDLE_DATA";

    /**
     * The string must be JSON array text, because onViewCreated reads it back with
     * JSONWrapper.newJSONArray.
     */
    public static FlipGroupInviteListFragment newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_DATA, data);

        FlipGroupInviteListFragment fragment = new FlipGroupInviteListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip_group_invite_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.relativeLayout_works).setOnClickListener(this);
        view.findViewById(R.id.textView_create).setOnClickListener(this);

        // Fragment arguments are kept when the fragment is recreated, so the list is rebuilt from
        // the same string each time the view is made.
        JSONArray jsonArray = JSONWrapper.newJSONArray(getArguments().getString(BUNDLE_DATA));

        InvitaionListAdapter adapter = new InvitaionListAdapter(jsonArray, this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_create:
                showGameRequestDialog();
                break;
            case R.id.relativeLayout_works:
                GroupTutorDialog.newInstance().show(getFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onAcceptClick(String invitationId) {
        HashMap<String, String> params = new HashMap<>();
        // Accept and decline send the same single "id" parameter and differ only in the endpoint
        // path.
        params.put("id", invitationId);

        mHttpClient.post(getString(R.string.server_url) + "group/accept", params, this);
    }

    @Override
    public void onRejectClick(String invitationId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", invitationId);

        mHttpClient.post(getString(R.string.server_url) + "group/decline", params, this);
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // requestUrl is not checked, so accept and decline take the same path; the extra is set
        // first so that anything reading the activity's intent afterwards sees type 2.
        getActivity().getIntent().putExtra(HomeActivity.EXTRAS_GCM_TYPE, 2);
        // commitAllowingStateLoss lets the swap go ahead even when the response arrives after the
        // activity has saved its state.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, FlipGroupFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public void onHttpFail(String requestUrl) {

    }
}
