/*
 * Shows and manages the settings screen for a group chat room. All room data comes from a JSON
 * string passed in the launching intent, which is re-parsed wherever it is needed. onCreate fills
 * in the title, avatars and mute status, switches between the owner view (dismiss) and the member
 * view (leave plus member list), then posts a detail request. Every HTTP response comes back
 * through onHttpSuccess, which tells them apart by URL suffix. Leave and dismiss each go through a
 * ConfirmDialog before their request is posted.
 */
package com.mellania.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.recyclerview.ChatroomMemberAdapter;
import com.mellania.app.dialog.ChatroomSingleDialog;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.dialog.NotificationDialog;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.NotificationSetting;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.FullyLinearLayoutManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoomSettingsGroupActivity extends SnapmatchActivity
        implements HttpTaskListener,
                ChatroomMemberAdapter.OnItemClickListener,
                ConfirmDialog.OnConfirmListener,
                NotificationDialog.OnNotificationMuteListener {
    /**
     * These suffixes are matched with endsWith in onHttpSuccess. The leave request ends in
     * "/leave" and the dismiss request ends in "group/dismiss", so each one is caught by its own
     * constant.
     */
    private static final String URL_LEAVE = "/leave";
    private static final String URL_DISMISS = "group/dismiss";

    /**
     * When true, the screen shows the owner layout: the dismiss row is visible, and the leave row
     * and member list are hidden.
     */
    public static final String EXTRAS_OUR_GROUP = "EXTRAS_OUT_GROUP";
    public static final String EXTRAS_CHATROOM_INFO = "EXTRAS_CHATROOM_INFO";
    /**
     * Created in onCreate and filled only from the detail response's "member" array.
     */
    private ChatroomMemberAdapter mChatroomMemberAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_settings_group);

        // set title
        JSONObject jsonObject = loadChatroomInfo();
        ((TextView) findViewById(R.id.textView_name)).setText(jsonObject.optString("name"));
        // The three ImageView ids are matched by position to the first three entries of the
        // "avatars" array.
        setTitleAvatar(
                jsonObject,
                R.id.imageView_profile_1,
                R.id.imageView_profile_2,
                R.id.imageView_profile_3);

        // set status
        long time = NotificationSetting.getMutePeriod(getApplicationContext(), getChatroomId());
        TextView textView_status = ButterKnife.findById(this, R.id.textView_status);
        NotificationSetting.setTextViewStatus(textView_status, time);

        // set list
        mChatroomMemberAdapter = new ChatroomMemberAdapter();
        mChatroomMemberAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.recyclerView);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mChatroomMemberAdapter);

        // The member list is hidden in the owner case, but the detail request below is still sent
        // and its members are still added to the adapter.
        if(getIntent().getBooleanExtra(EXTRAS_OUR_GROUP, false)){
            findViewById(R.id.linearLayout_dismiss).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayout_leave).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            AnalyticsTrackers.sendScreenView("Chatroom Detail - My Group");
        } else {
            findViewById(R.id.linearLayout_dismiss).setVisibility(View.GONE);
            findViewById(R.id.linearLayout_leave).setVisibility(View.VISIBLE);
            AnalyticsTrackers.sendScreenView("Chatroom Detail - Group ID: " + getChatroomId());

        }


        // load
        mHttpClient.post(getString(R.string.server_url) + "chat/" + getChatroomId() + "/detail", null, this);
    }

    /**
     * Re-parses the intent extra on every call. For example, {"chatroom_id":"7"} gives "7", and if
     * the key is missing, org.json's optString returns "".
     */
    private String getChatroomId(){
        return loadChatroomInfo().optString("chatroom_id");
    }

    // ----- from info which passed by intent -----
    private JSONObject loadChatroomInfo(){
        return JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO));
    }

    /**
     * For each view id at index i, this loads avatars[i].thumb_url into that view. The loop runs
     * over the ids, not the array, so there are always as many attempts as there are views.
     */
    private void setTitleAvatar(final JSONObject jsonObject, final Integer... ids){
        final List<Integer> avatarsViewID = Arrays.asList(ids);

        final JSONArray avatarsArray = jsonObject.optJSONArray("avatars");
        for(int i=0; i<avatarsViewID.size(); i++){
            ImageView imageView_profile = ButterKnife.findById(this, avatarsViewID.get(i));
            // If "avatars" is absent, optJSONArray returns null, and if it has fewer entries than
            // views, optJSONObject returns null. The resulting exception, or any other thrown
            // here, falls back to the no-profile-picture drawable for that one view.
            try {
                final String avatarUrl = avatarsArray.optJSONObject(i).optString("thumb_url");
                Picasso.with(getApplicationContext())
                        .load(avatarUrl)
                        .into(imageView_profile);
            } catch (Exception e){
                Picasso.with(getApplicationContext())
                        .load(R.drawable.img_no_profilepic)
                        .into(imageView_profile);
            }
        }
    }

    // ----- implement methods -----
    @Override
    public void onHttpSuccess(String url, String response) throws Exception {
        // The leave and dismiss responses both close the screen and report RESULT_OK to the
        // caller. Every other URL, in practice the detail request, is treated as member data.
        if(url.endsWith(URL_LEAVE) || url.endsWith(URL_DISMISS)){
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            JSONObject jsonObject = JSONWrapper.newJSONObject(response);
            // Appends the members to the adapter rather than replacing them.
            mChatroomMemberAdapter.addData(jsonObject.optJSONArray("member"));
        }
    }

    @Override
    public void onHttpFail(String requestUrl) {

    }

    @Override
    public void onConfirm() {
        // This listener is only registered by onLeaveClick. The dismiss dialog uses its own
        // anonymous listener instead.
        String chatroomId = JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO)).optString("chatroom_id");
        mHttpClient.post(getString(R.string.server_url) + "chat/" + chatroomId + "/leave", null, this);
    }

    @Override
    public void onCancel() {

    }

    @OnClick(R.id.imageView_back)
    public void onBackClick(){
        onBackPressed();
    }

    @OnClick(R.id.linearLayout_notifications)
    public void onNotificationsClick(){
        NotificationDialog dialog = NotificationDialog.newInstance(getChatroomId());
        dialog.setNotificationMuteListener(this);
        dialog.show(getSupportFragmentManager(), "");
    }

    @OnClick(R.id.linearLayout_leave)
    public void onLeaveClick(){
        ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.activity_chat_room_member_leave_group_confirm);
        dialog.setOnConfirmListener(this);
        dialog.show(getSupportFragmentManager(), "");
    }

    @OnClick(R.id.linearLayout_dismiss)
    public void onDismissClick(){
        // Dismiss sends the group id from GroupProfile in a form field, not the chatroom id from
        // the intent.
        ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.dialog_team_confirm_dismiss);
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("group", GroupProfile.getId(getApplicationContext()));
                mHttpClient.post(getString(R.string.server_url) + URL_DISMISS, dataMap, ChatRoomSettingsGroupActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onItemClick(JSONObject jsonObject) {
        // Opens a single-member dialog from the clicked member's "id" and "name" fields.
        final String id = jsonObject.optString("id");
        final String name = jsonObject.optString("name");
        ChatroomSingleDialog.newInstance(id, name).show(getSupportFragmentManager(), "");
    }

    @Override
    public void onNotificationMute(int notification) {
        TextView textView_status = ButterKnife.findById(this, R.id.textView_status);
        // The dialog's chosen option is converted to an off time by calOffTime and shown in the
        // same status TextView that onCreate filled.
        long time = NotificationSetting.calOffTime(notification);
        NotificationSetting.setTextViewStatus(textView_status, time);
    }

}
