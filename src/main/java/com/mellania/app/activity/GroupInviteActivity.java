/*
 * Shows the user's profile and a list of group invitations, and sends Facebook game requests that
 * become group invites on the server. On creation it fills the header from cached profile JSON and
 * posts to group/invitation_list, whose friends array goes into the adapter. Recipients chosen in
 * the game request dialog are posted to group/invite; that reply clears the list and fetches it
 * again. While the activity is resumed, a broadcast on INTENT_GROUP_INVITE finishes it.
 */
package com.mellania.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.recyclerview.GroupInviteAdapter;
import com.mellania.app.broadcastReceiver.GroupAcceptReceiver;
import com.mellania.app.model.Profile;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

import org.json.JSONObject;
import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class GroupInviteActivity extends SnapmatchActivity
        implements FacebookCallback<GameRequestDialog.Result>, HttpTaskListener,
        GroupAcceptReceiver.OnGroupAcceptListener {

    public static final String INTENT_GROUP_INVITE = "INTENT_GROUP_INVITE";
    private CallbackManager mCallbackManager;
    private GroupAcceptReceiver mGroupAcceptReceiver;
    private GroupInviteAdapter mGroupInviteAdapter;

    /* Setup */
    /***************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_group_invite);

        mCallbackManager = CallbackManager.Factory.create();
        mGroupAcceptReceiver = new GroupAcceptReceiver(this);
        mGroupInviteAdapter = new GroupInviteAdapter();

        ///////////////////
        /// RecyclerView
        ///////////////////
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
        LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(
            getApplicationContext(), null));
        recyclerView.setAdapter(mGroupInviteAdapter);


        // Load Profile Image
        JSONObject jsonObject = FileUtil.readFileAsJSONObject(getApplicationContext(), "MyProfile.json");
        // The profile comes from the "user" object of MyProfile.json; optJSONObject yields null
        // when that key is absent.
        Profile profile = new Profile(jsonObject.optJSONObject("user"));
        ImageView imageView = findViewById(R.id.imageView_profile);
        profile.loadAvatar(imageView);

        // Load Profile Name
        TextView textView = findViewById(R.id.textView_name);
        textView.setText(profile.getName());

        // The reply reaches onHttpSuccess, which dispatches on the URL suffix; mHttpClient is
        // inherited from the base activity.
        mHttpClient.post(getString(R.string.server_url) + "group/invitation_list", null, this);
    }

    /* Lifecycle */
    /*************/

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in onResume and unregistered in onPause, so accept broadcasts
        // close the activity only while it is in the foreground. The calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        registerReceiver(mGroupAcceptReceiver, new IntentFilter(INTENT_GROUP_INVITE));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGroupAcceptReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful game request result is forwarded, so results with other codes never
        // reach onSuccess, onCancel or onError through mCallbackManager.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode() &&
                resultCode == Activity.RESULT_OK) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* UI Interaction */
    /******************/

    @OnClick(R.id.imageView_back) public void onBackClick(View v) {
        onBackPressed();
    }

    @OnClick(R.id.textView_invite) public void onInviteClick() {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(getString(R.string.activity_invite_team_dialog_message))
                .build();

        GameRequestDialog dialog = new GameRequestDialog(this);
        // Registering on each click ties this dialog to the shared callback manager, which is fed
        // from onActivityResult.
        dialog.registerCallback(mCallbackManager, this);

        if (dialog.canShow(content)) {
            dialog.show(content);
        }
    }

    /* Facebook */
    /********************/

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        // The recipient list's toString becomes a comma-separated string: for ids 11 and 22, "[11,
        // 22]" loses its brackets and spaces and becomes "11,22".
        String users = result.getRequestRecipients().toString()
                .replaceAll("[\\[\\]]", "")
                .replaceAll(" ", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("users", users);

        // A new HttpClient is used here, but its reply still arrives in onHttpSuccess through this
        // listener.
        HttpClient httpClient = new HttpClient(getApplicationContext());
        httpClient.post(getString(R.string.server_url) + "group/invite", params, this);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {

    }

    @Override
    public void onHttpSuccess(String url, String response) throws Exception {
        // "group/invite" is not a suffix of a URL ending in "group/invitation_list", so the two
        // branches never overlap.
        if (url.endsWith("group/invitation_list")) {
            JSONObject jsonObject = JSONWrapper.newJSONObject(response);
            mGroupInviteAdapter.addAll(jsonObject.optJSONArray("friends"));
        } else if (url.endsWith("group/invite")) {
            // Clearing before the re-fetch keeps addAll from appending the new list to the old
            // rows.
            mGroupInviteAdapter.clear();
            mHttpClient.post(getString(R.string.server_url) + "group/invitation_list", null, this);
        }
    }

    @Override
    public void onHttpFail(String url) {

    }

    @Override
    public void onGroupAccept() {
        finish();
    }
}
