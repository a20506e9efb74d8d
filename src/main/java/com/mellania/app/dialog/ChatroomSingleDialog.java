/*
 * A panel that slides up from the bottom with three actions for one chat partner, who is given by
 * id and name in the fragment arguments: message, report and view profile. onViewCreated animates
 * the panel in, puts the name into the three labels and posts the id to the chat/match endpoint.
 * onHttpSuccess turns the reply into a chat-room object in mChatObject, which the message action
 * passes to ChatRoomActivity. The report action opens ReportPersonDialog, the profile action opens
 * ProfileDeerActivity, and a tap on linearLayout closes the dialog.
 */
package com.mellania.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.ProfileDeerActivity;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatroomSingleDialog extends DialogFragment implements
    View.OnClickListener, HttpTaskListener {

  /**
   * These keys hold the partner id and display name in the arguments bundle, so both survive
   * re-creation of the fragment.
   */
  private static final String BUNDLE_ID = "BUNDLE_ID";
  private static final String BUNDLE_NAME = "BUNDLE_NAME";

  /**
   * Holds the chat-room JSON built from the server reply. It stays null until onHttpSuccess has
   * run.
   */
  private JSONObject mChatObject;

  public static ChatroomSingleDialog newInstance(String id, String name) {
    Bundle bundle = new Bundle();
    bundle.putString(BUNDLE_ID, id);
    bundle.putString(BUNDLE_NAME, name);

    ChatroomSingleDialog chatroomSingleDialog = new ChatroomSingleDialog();
    chatroomSingleDialog.setArguments(bundle);
    // The translucent no-title theme lets the content behind the dialog show around the sliding
    // panel.
    chatroomSingleDialog.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);

    return chatroomSingleDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_chatroom_single, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The panel animates in from the bottom over 500 ms.
    Animation animation = AnimationUtils.makeInChildBottomAnimation(getContext());
    animation.setDuration(500L);

    // A tap on linearLayout dismisses the dialog. The three action frames below have their own
    // cases in onClick.
    view.findViewById(R.id.linearLayout).setOnClickListener(this);
    view.findViewById(R.id.linearLayout).startAnimation(animation);

    ( ( TextView ) view.findViewById(R.id.textView_message) ).setText(
        getString(R.string.activity_chat_room_more_message, getArguments().getString(BUNDLE_NAME)));

    ( ( TextView ) view.findViewById(R.id.textView_report) ).setText(
        getString(R.string.activity_chat_room_more_report, getArguments().getString(BUNDLE_NAME)));

    ( ( TextView ) view.findViewById(R.id.textView_profile) ).setText(
        getString(R.string.activity_chat_room_more_profile, getArguments().getString(BUNDLE_NAME)));

    view.findViewById(R.id.frameLayout_message).setOnClickListener(this);
    view.findViewById(R.id.frameLayout_report).setOnClickListener(this);
    view.findViewById(R.id.frameLayout_profile).setOnClickListener(this);

    // The request body carries only the partner id. This fragment receives the reply as the
    // HttpTaskListener.
    HashMap<String, String> params = new HashMap<>();
    params.put("id", getArguments().getString(BUNDLE_ID));

    HttpClient httpClient = new HttpClient(getContext());
    httpClient.post(getString(R.string.server_url) + "chat/match", params, this);
  }

  @Override
  public void onHttpSuccess(String requestUrl, String response) throws Exception {
    // The reply is read as a "chatroom" int and a "deer" object whose "avatar" holds "user_id" and
    // an "image" with a "url".
    JSONObject jsonObject = JSONWrapper.newJSONObject(response);
    JSONObject deerObject = jsonObject.optJSONObject("deer");
    JSONObject avatarObject = deerObject.optJSONObject("avatar");

    // Builds a one-to-one chat entry: is_group_chat is 0, read is 1, and created_at is the current
    // time in seconds.
    mChatObject = JSONWrapper.newJSONObject("");

    JSONWrapper.put("chatroom_id", jsonObject.optInt("chatroom"), mChatObject);
    JSONWrapper.put("is_group_chat", 0, mChatObject);
    JSONWrapper.put("name", deerObject.optString("name"), mChatObject);
    // Integer division drops the milliseconds, so 5,250 ms becomes 5.
    JSONWrapper.put("created_at", System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS,
        mChatObject);
    JSONWrapper.put("deer_id", avatarObject.optInt("user_id"), mChatObject);
    JSONWrapper.put("read", 1, mChatObject);

    JSONArray avatarsArray = JSONWrapper.newJSONArray("");
    JSONObject avatarItem = JSONWrapper.newJSONObject("");

    // avatars is an array with a single entry that holds the partner's thumbnail url.
    JSONWrapper.put("thumb_url", avatarObject.optJSONObject("image").optString("url"), avatarItem);
    avatarsArray.put(avatarItem);
    JSONWrapper.put("avatars", avatarsArray, mChatObject);
  }

  /**
   * On failure mChatObject keeps its null value, so the message action does nothing.
   */
  @Override
  public void onHttpFail(String requestUrl) {

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.linearLayout:
        dismiss();
        break;
      case R.id.frameLayout_message:
        // mChatObject is set only in onHttpSuccess; until then this action does nothing. It also
        // leaves the dialog open.
        if (mChatObject == null) {
          break;
        }
        Intent chatIntent = new Intent(getContext(), ChatRoomActivity.class);
        // The chat-room object is passed to ChatRoomActivity as its JSON string under
        // EXTRAS_CHATROOM_INFO.
        chatIntent.putExtra("EXTRAS_CHATROOM_INFO", mChatObject.toString());
        startActivity(chatIntent);
        break;
      case R.id.frameLayout_report:
        // The report dialog receives the partner id, and this dialog closes once the report dialog
        // is shown.
        ReportPersonDialog.newInstance(getArguments().getString(BUNDLE_ID))
            .show(getFragmentManager(), "");
        dismiss();
        break;
      case R.id.frameLayout_profile:
        Intent intent = new Intent(getContext(), ProfileDeerActivity.class);
        // ProfileDeerActivity gets the partner id under EXTRAS_USER_ID.
        intent.putExtra("EXTRAS_USER_ID", getArguments().getString(BUNDLE_ID));
        getActivity().startActivity(intent);

        dismiss();
        break;
    }
  }
}
