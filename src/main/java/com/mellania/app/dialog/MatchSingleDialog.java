/*
 * Shows a full-screen one-to-one match built from a JSON string argument that holds "me" and
 * "deer" profiles, then either closes or opens a private chat. Starting a chat builds a chatroom
 * JSON object from the argument's "chatroom" id and from the "deer" profile's name, user id and
 * thumbnail. It passes that object to ChatRoomActivity as a string extra and then closes.
 */
package com.mellania.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.model.Profile;
import com.mellania.app.util.JSONWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchSingleDialog extends DialogFragment implements View.OnClickListener {
    private static final String BUNDLE_DATA = "BUNDLE_DATA";

    public static MatchSingleDialog newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_DATA, data);

        MatchSingleDialog matchSingleDialog = new MatchSingleDialog();
        matchSingleDialog.setArguments(bundle);
        matchSingleDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        return matchSingleDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_match_single, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.linearLayout_keep_looking).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_start_chat).setOnClickListener(this);
        try {
            // The message text is set before either profile is read, so it still shows if a
            // profile fails to load; a malformed argument skips everything, and the empty catch
            // swallows the error.
            JSONObject data = new JSONObject(getArguments().getString(BUNDLE_DATA));

            ((TextView) view.findViewById(R.id.textView)).setText(Html.fromHtml(getString(R.string.activity_match_message)));

            Profile profileMe = new Profile(data.optJSONObject("me"));
            profileMe.loadAvatar((ImageView) view.findViewById(R.id.imageView_me));

            Profile profileDeer = new Profile(data.optJSONObject("deer"));
            profileDeer.loadAvatar((ImageView) view.findViewById(R.id.imageView_deer));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_keep_looking: {
                dismiss();
            }
            break;

            case R.id.linearLayout_start_chat: {
                // The argument is parsed again here rather than kept from onViewCreated.
                JSONObject data = JSONWrapper.newJSONObject(getArguments().getString(BUNDLE_DATA));
                JSONObject chatroomObj = JSONWrapper.newJSONObject("");
                JSONWrapper.put("chatroom_id", data.optInt("chatroom"), chatroomObj);
                // "0" marks a one-to-one chat, against "1" in the group match dialog.
                JSONWrapper.put("is_group_chat", "0", chatroomObj);
                JSONWrapper.put("name", data.optJSONObject("deer").optString("name"), chatroomObj);
                // Both timestamps are the current time in whole Unix seconds.
                JSONWrapper.put("created_at", System.currentTimeMillis() / 1000, chatroomObj);
                JSONWrapper.put("updated_at", System.currentTimeMillis() / 1000, chatroomObj);
                JSONWrapper.put("deer_id", data.optJSONObject("deer").optInt("user_id"), chatroomObj);

                JSONObject avatarObj = JSONWrapper.newJSONObject("");
                {
                    try {
                        // A missing level in the avatar chain makes an opt call return null and
                        // the next call throw; the catch leaves avatarObj empty, so the array
                        // still holds one entry.
                        JSONWrapper.put("thumb_url", data.optJSONObject("deer").optJSONObject("avatar").optJSONObject("image").optJSONObject("thumb").optString("url"), avatarObj);
                    } catch (Exception e) {
                    }
                }
                // A one-element array gives the same avatars shape that the group match dialog
                // builds with one entry per member.
                JSONArray array = JSONWrapper.newJSONArray("");
                array.put(avatarObj);

                JSONWrapper.put("avatars", array, chatroomObj);

                Intent intent = new Intent(getContext(), ChatRoomActivity.class);
                intent.putExtra("EXTRAS_CHATROOM_INFO", chatroomObj.toString());
                startActivity(intent);

                dismiss();
            }
            break;
        }
    }
}
