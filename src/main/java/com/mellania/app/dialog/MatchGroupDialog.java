/*
 * Shows a full-screen match between the user's own group and another group, then either closes or
 * opens a group chat. The user's members come from GroupProfile's stored details, and the other
 * group comes from the "group" array in the JSON string argument. Each side is drawn into three
 * fixed avatar and name slots. Starting a chat re-reads that argument and builds a chatroom JSON
 * object with the ids, a joined name and one avatar entry per member. It passes that object as a
 * string extra to ChatRoomActivity and then closes.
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
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.JSONWrapper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchGroupDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "MatchGroupDialog";

    private static final String BUNDLE_DATA = "BUNDLE_DATA";

    /**
     * The raw JSON string is kept in the arguments and parsed again wherever it is needed, in
     * onViewCreated and in onClick.
     */
    public static MatchGroupDialog newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_DATA, data);

        MatchGroupDialog matchGroupDialog = new MatchGroupDialog();
        matchGroupDialog.setArguments(bundle);
        matchGroupDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        return matchGroupDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_match_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.linearLayout_keep_looking).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_start_chat).setOnClickListener(this);

        try {
            // Slot ids are in display order, and index i picks the same position in the image and
            // name lists, so member i of each group lands in slot i+1 on its side (slots 1 to 3
            // for ours, 4 to 6 for theirs).
            List<Integer> imageViews1 = Arrays.asList(R.id.imageView_profile_1, R.id.imageView_profile_2, R.id.imageView_profile_3);
            List<Integer> textViews1 = Arrays.asList(R.id.textView_name_1, R.id.textView_name_2, R.id.textView_name_3);

            List<Integer> imageViews2 = Arrays.asList(R.id.imageView_profile_4, R.id.imageView_profile_5, R.id.imageView_profile_6);
            List<Integer> textViews2 = Arrays.asList(R.id.textView_name_4, R.id.textView_name_5, R.id.textView_name_6);

            JSONObject data = new JSONObject(getArguments().getString(BUNDLE_DATA));
            JSONArray groups1 = GroupProfile.getDetails(getContext()).optJSONArray("members");
            JSONArray groups2 = data.optJSONArray("group");

            // Both groups are filled side by side, driven by the size of our own group
            for (int i = 0; i < groups1.length(); i++) {
                Profile profile = new Profile(groups1.optJSONObject(i));
                profile.loadAvatar((ImageView) view.findViewById(imageViews1.get(i)));
                ((TextView) view.findViewById(textViews1.get(i))).setText(profile.getName());

                // This uses the same index as our own group, so the other group is read only as
                // far as our member count reaches.
                Profile deerProfile = new Profile(groups2.optJSONObject(i));
                deerProfile.loadAvatar((ImageView) view.findViewById(imageViews2.get(i)));
                ((TextView) view.findViewById(textViews2.get(i))).setText(deerProfile.getName());
            }

            ((TextView) view.findViewById(R.id.textView)).setText(Html.fromHtml(getString(R.string.activity_match_message)));
        } catch (Exception e) {
            // Any failure, such as a malformed argument or a missing array, is printed and ends
            // setup at that point, so later slots and the message text stay unset.
            e.printStackTrace();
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
                JSONObject data = JSONWrapper.newJSONObject(getArguments().getString(BUNDLE_DATA));
                JSONObject chatroomObj = JSONWrapper.newJSONObject("");
                // The server object's "chatroom" becomes chatroom_id and its "id" becomes
                // group_id; optInt yields 0 for either when it is absent.
                JSONWrapper.put("chatroom_id", data.optInt("chatroom"), chatroomObj);
                JSONWrapper.put("is_group_chat", "1", chatroomObj);
                // Both timestamps are the current time in whole Unix seconds.
                JSONWrapper.put("created_at", System.currentTimeMillis() / 1000, chatroomObj);
                JSONWrapper.put("updated_at", System.currentTimeMillis() / 1000, chatroomObj);
                JSONWrapper.put("group_id", data.optInt("id"), chatroomObj);

                String name = "";
                JSONArray avatars = JSONWrapper.newJSONArray("");

                JSONArray group = data.optJSONArray("group");
                for (int i = 0; i < group.length(); i++) {
                    // Separators go before the second and third names only, so members A, B and C
                    // give "A , B & C", and two members give "A , B".
                    if (i == 1) {
                        name += " , ";
                    }
                    if (i == 2) {
                        name += " & ";
                    }
                    JSONObject user = group.optJSONObject(i);
                    name += user.optString("name");

                    JSONObject avatarObj = JSONWrapper.newJSONObject("");
                    // A missing avatar level is ignored and leaves an empty entry, so the chat
                    // room shows the placeholder for that member.
                    try {
                        JSONWrapper.put("thumb_url", user.optJSONObject("avatar").optJSONObject("image").optJSONObject("thumb").optString("url"), avatarObj);
                    } catch (Exception e) {
                    }
                    // An entry is added for every member, even an empty one, so the avatars stay
                    // in the same order as the names.
                    avatars.put(avatarObj);
                }

                JSONWrapper.put("name", name, chatroomObj);
                JSONWrapper.put("avatars", avatars, chatroomObj);

                // The chat room receives everything as one JSON string under EXTRAS_CHATROOM_INFO,
                // and this dialog closes after starting it.
                Intent intent = new Intent(getContext(), ChatRoomActivity.class);
                intent.putExtra("EXTRAS_CHATROOM_INFO", chatroomObj.toString());
                startActivity(intent);

                dismiss();
            }
            break;
        }
    }
}
