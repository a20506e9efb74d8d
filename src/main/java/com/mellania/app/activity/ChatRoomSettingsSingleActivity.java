/*
 * Shows the settings screen for a one-to-one chat room, built from a JSON string in the launching
 * intent. onCreate shows the mute status, the other person's picture and their name. The row
 * handlers open the notification dialog, the other person's profile, a report dialog, or an
 * unmatch confirmation. Only a confirmed unmatch sends an HTTP request, so any HTTP success means
 * the unmatch went through and the screen closes with RESULT_OK.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.dialog.NotificationDialog;
import com.mellania.app.dialog.ReportPersonDialog;
import com.mellania.app.model.Profile;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.NotificationSetting;
import com.mellania.app.util.http.HttpTaskListener;

public class ChatRoomSettingsSingleActivity extends SnapmatchActivity
        implements HttpTaskListener,
                ConfirmDialog.OnConfirmListener,
                NotificationDialog.OnNotificationMuteListener {
    /**
     * The same JSON extra supplies the chatroom id, the person id and the Profile fields.
     */
    public static final String EXTRAS_CHATROOM_INFO = "EXTRAS_CHATROOM_INFO";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_settings_single);

        // The person id feeds the analytics screen name, the profile launch and the report dialog.
        String id = getDeerId();
        AnalyticsTrackers.sendScreenView("Chatroom Detail - User ID: " + id);

        final String chatroomId = JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO)).optString("chatroom_id");

        // set status
        long time = NotificationSetting.getMutePeriod(getApplicationContext(), chatroomId);
        TextView textView_status = ButterKnife.findById(this, R.id.textView_status);
        NotificationSetting.setTextViewStatus(textView_status, time);

        // set profile

        Profile profile = new Profile(JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO)));
        // The profile picture is tried first. Only if loadProfilePic returns false is the avatar
        // loaded into the same view.
        if (!profile.loadProfilePic(findViewById(R.id.imageView_profile))) {
            profile.loadAvatar(findViewById(R.id.imageView_profile));
        }
        ((TextView) findViewById(R.id.textView_name)).setText(profile.getName());
    }

    @Override
    public void onHttpSuccess(String url, String response) throws Exception {
        // No URL check is needed, because the unmatch post in onConfirm is the only request this
        // screen sends.
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public void onHttpFail(String requestUrl) {

    }

    @Override
    public void onConfirm() {
        String chatroomId = JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO)).optString("chatroom_id");
        // Posts with no body. The chatroom id goes in the path, for example chat/7/unmatch.
        mHttpClient.post(getString(R.string.server_url) + "chat/" + chatroomId + "/unmatch", null, this);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNotificationMute(int notification) {
        TextView textView_status = ButterKnife.findById(this, R.id.textView_status);
        long time = NotificationSetting.calOffTime(notification);
        NotificationSetting.setTextViewStatus(textView_status, time);
    }

    @OnClick(R.id.imageView_back)
    public void onBackClick(){
        onBackPressed();
    }

    @OnClick(R.id.linearLayout_notifications)
    public void onNotificationsClick(){
        String chatroomId = JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO)).optString("chatroom_id");
        NotificationDialog dialog = NotificationDialog.newInstance(chatroomId);
        dialog.setNotificationMuteListener(this);
        dialog.show(getSupportFragmentManager(), "");

    }

    @OnClick(R.id.linearLayout_profile)
    public void onProfileClick(){
        String id = getDeerId();

        Intent intent = new Intent(getApplicationContext(), ProfileDeerActivity.class);
        // The target activity reads this exact key, so it must match there.
        intent.putExtra("EXTRAS_USER_ID", id);
        startActivity(intent);
    }

    @OnClick(R.id.linearLayout_unmatch)
    public void onUnmatchClick(){
        ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.activity_chat_room_member_unmatch_confirm);
        dialog.setOnConfirmListener(this);
        dialog.show(getSupportFragmentManager(), "");
    }

    @OnClick(R.id.linearLayout_report)
    public void onReportClick(){
        String id = getDeerId();
        ReportPersonDialog.newInstance(id).show(getSupportFragmentManager(), "");
    }

    /**
     * Prefers "deer_id" and falls back to "id" only when deer_id is empty or missing. For example,
     * {"id":"42"} gives "" for deer_id and then "42". If both are absent, the result is "".
     */
    private String getDeerId(){
        String id = JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO)).optString("deer_id");
        // fall back to the plain "id" field
        if(TextUtils.isEmpty(id)){
            id = JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO)).optString("id");
        }

        return id;
    }
}
