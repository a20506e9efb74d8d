/*
 * Shows one chat room described by a JSON string in the launching intent, keeping a message list
 * filled from paged HTTP history and live presence-channel events. onCreate renders the header
 * from that JSON, connects the socket and asks for history page 1. Reaching CONNECTED subscribes
 * the room's channel, and a successful subscription enables sending. Outgoing text, images and
 * videos are first inserted locally and then posted, each under a generated checksum. That
 * checksum lets the channel echo mark the row as sent, a failed post mark it as failed, and a
 * retry resend it. mPage and the adapter are shared across these callbacks, and the intent JSON is
 * parsed again on every lookup.
 */
package com.mellania.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.squareup.picasso.Picasso;
import com.mellania.app.AnalyticsTrackers;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchScreenshotActivity;
import com.mellania.app.adapter.recyclerview.ChatroomAdapter;
import com.mellania.app.dialog.ChatroomTutorDialog;
import com.mellania.app.model.Camera;
import com.mellania.app.service.PusherWrapper;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.ScreenshotListener.OnScreenshotTakenListener;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.LazyloadRecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Serves as the callback target for socket connection changes, presence-channel events, HTTP
 * results, list paging, screenshots and message-row clicks, so most behaviour enters through the
 * overrides below.
 */
public class ChatRoomActivity extends SnapmatchScreenshotActivity implements ConnectionEventListener, PresenceChannelEventListener, HttpTaskListener, LazyloadRecyclerView.OnLoadMoreListener, OnScreenshotTakenListener, ChatroomAdapter.OnChatRoomItemClickListener {

	/**
	 * Used as the intent extra key for the chatroom JSON, and in the dismiss broadcast as the key
	 * of a plain chatroom id that the receiver compares with this room's chatroom_id.
	 */
	public static final String EXTRAS_CHATROOM_INFO = "EXTRAS_CHATROOM_INFO";
	/**
	 * Action of the broadcast that closes this screen; the receiver is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	public static final String BROADCAST_ACTION_DISMISS = "BROADCAST_ACTION_DISMISS";
	/**
	 * Shared by the image and video viewers; an OK result carries EXTRAS_POSITION so the adapter
	 * can mark that row as read.
	 */
	public static final int REQUEST_IMAGE_VIEW = 204;
	/**
	 * Request code for both settings screens; any RESULT_OK coming back from them closes the chat
	 * room.
	 */
	public static final int REQUEST_SETTINGS = 205;


	@BindView(R.id.recyclerView)
	LazyloadRecyclerView mRecyclerView;
	@BindView(R.id.editText)
	EditText mEditText;

	private BroadcastReceiver mReceiver;
	/**
	 * Holds the message rows and receives one HttpClient per outgoing message, registered under
	 * that message's checksum.
	 */
	private ChatroomAdapter mChatroomAdapter;
	/**
	 * Created in onCreate and disconnected in onDestroy.
	 */
	private PusherWrapper mPusher;
	/**
	 * 1-based history page sent by loadData; onLoadMore increments it and a reconnect resets it to
	 * 1.
	 */
	private int mPage;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room);

		//broadcast for dismiss the chatroom
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION_DISMISS);
		// In chat mode 2 any dismiss broadcast closes the room; in the other modes it closes only
		// when the broadcast's id equals this room's chatroom_id.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (loadChatroomInfo().optInt("is_group_chat") == 2) {
					onBackPressed();
					return;
				}
				// getChatroomId comes from optString and so is never null, which means a broadcast
				// without the extra simply fails the comparison.
				if (getChatroomId().equals(intent.getStringExtra(EXTRAS_CHATROOM_INFO))) {
					onBackPressed();
				}
			}
		};
		registerReceiver(mReceiver, filter);

		//Retrieve value from interface
		final JSONObject jsonObject = loadChatroomInfo();

		// optInt yields 0 when "read" is absent too, so an unread or unknown room reports
		// RESULT_OK to the caller.
		if (jsonObject.optInt("read") == 0) {
			setResult(RESULT_OK);
		}

		//Initialise value
		mPage = 1;

		//Obtain chatroom history
		mChatroomAdapter = new ChatroomAdapter(getApplicationContext(), this);
		// The mode values follow the branches below: 0 is one-to-one, 1 is a matched group, and 2
		// is the user's own group.
		mChatroomAdapter.setChatMode(jsonObject.optInt("is_group_chat"));

		//Create layout manager for recyclerView
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, true));
		// The layout manager above uses reverse layout, so the newest rows sit at the bottom, and
		// scrolling toward older rows triggers onLoadMore.
		mRecyclerView.setOnLoadMoreListener(this);
		mRecyclerView.setAdapter(mChatroomAdapter);

		//Get layout
		final TextView textView_name = findViewById(R.id.textView_name);

		//Display 1 profile pic
		textView_name.setText(jsonObject.optString("name"));
		// Mode 0 shows a single avatar view; modes 1 and 2 show the three-avatar block and differ
		// only in the screen name sent to analytics.
		if (jsonObject.optInt("is_group_chat") == 0) {
			findViewById(R.id.imageView_profile).setVisibility(View.VISIBLE);
			setTitleAvatar(jsonObject, R.id.imageView_profile);

			AnalyticsTrackers.sendScreenView("Chatroom - User ID: " + loadChatroomInfo().optString("deer_id"));
		}
		//Display 3 profile pic
		else if (jsonObject.optInt("is_group_chat") == 1) {
			findViewById(R.id.relativeLayout_avatars).setVisibility(View.VISIBLE);
			setTitleAvatar(jsonObject, R.id.imageView_profile_1, R.id.imageView_profile_2, R.id.imageView_profile_3);

			AnalyticsTrackers.sendScreenView("Chatroom - Group ID: " + loadChatroomInfo().optString("group_id"));
		} else {
			//is_group_chat is 2
			findViewById(R.id.relativeLayout_avatars).setVisibility(View.VISIBLE);
			setTitleAvatar(jsonObject, R.id.imageView_profile_1, R.id.imageView_profile_2, R.id.imageView_profile_3);

			AnalyticsTrackers.sendScreenView("Chatroom - My Group");
		}

		//Notification at the Header
		//Set matched time
		final long createTime = jsonObject.optLong("created_at");
		((TextView) findViewById(R.id.textView_matched_name)).setText(getString(R.string.activity_chat_room_matched, jsonObject.optString("name")));
		((TextView) findViewById(R.id.textView_matched_ago)).setText(SystemUtil.getRelativeTimeDisplayString(getApplicationContext(), createTime));

		//Set instruction text
		long timeInSeconds = System.currentTimeMillis() / 1000;
		// createTime is in seconds, like timeInSeconds. Integer division truncates: 12000 s
		// elapsed gives minutes 200, hours 3 and hours_left 45. In the last hour (hours_left 1)
		// the sentence gives the minutes left instead.
		long timeDifference = timeInSeconds - createTime;
		long minutes = timeDifference / 60;
		long hours = minutes / 60;
		long hours_left = 48 - hours;
		String sentence = getString(R.string.activity_chat_room_time_left_hours, 48-hours);
		// With 47 hours elapsed and minutes 2830, hours_left is 1, so the text shows 2880 - 2830 =
		// 50 minutes.
		if (hours_left == 1) {
			sentence = getString(R.string.activity_chat_room_time_left_minutes, 48 * 60 - minutes);
		}
		((TextView) findViewById(R.id.textView_break_ice)).setText(getString(R.string.activity_chat_room_break_ice, sentence));
		// The ring's fill and colour both come from SystemUtil helpers driven by the same
		// created_at seconds.
		DonutProgress donutProgress = ButterKnife.findById(this, R.id.donutProgress);
		donutProgress.setProgress(SystemUtil.calExpirePercent(createTime));
		donutProgress.setFinishedStrokeColor(SystemUtil.getExpireIndicatorColor(getApplicationContext(), createTime));

		//Disable the send button temporarily until the Pusher service is connected
		findViewById(R.id.textView_send).setEnabled(false);
		//Display the loading view
		findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);

		//Connect to pusher
		mPusher = new PusherWrapper(getApplicationContext(), getString(R.string.api_key_pusher), PusherWrapper.genPusherOption(getApplicationContext()));
		// ConnectionState.ALL routes every state change to onConnectionStateChange, which
		// subscribes only on CONNECTED; the send button stays disabled until
		// onSubscriptionSucceeded runs.
		mPusher.connect(this, ConnectionState.ALL);

		//Load data
		loadData();

		// The chat tutorial shows on the first chat room opened; it can be closed from its last page.
		if (!TutorShownRecord.isShown(getApplicationContext(), "PREF_KEY_CHATROOM_TUTOR_SHOWN")) {
			ChatroomTutorDialog chatroomTutorDialog = ChatroomTutorDialog.newInstance();
			// Not cancelable, so back presses and outside touches do not dismiss it.
			chatroomTutorDialog.setCancelable(false);
			chatroomTutorDialog.show(getSupportFragmentManager(), "");
		}
	}

	@Override
	public void onBackPressed() {
		// Only finishes; the receiver, the settings result and the back button all close the
		// screen through here.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		mChatroomAdapter.destroy();
		// Disconnects the socket opened in onCreate.
		if (mPusher != null) {
			mPusher.disconnect();
		}

		//Hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit text's window token, so the keyboard is hidden even when the field still
		// holds focus.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// onPhotoClick requests with REQUEST_IMAGE. Photo type 6 goes to the video path,
			// 294 sends type "2", 291 sends type "3", and any other value sends an empty type.
			if (requestCode == ImageProcessActivity.REQUEST_IMAGE && data != null) {
				// Switches from the empty state to the list before the new media row is inserted.
				showList();
				// One checksum per send; it keys the local row, the request URL and the adapter's
				// HttpClient for that message.
				String checksum = generateChecksum();

				//Pictures
				String type = "";
				if (data.getIntExtra("EXTRAS_PHOTO_TYPE", 0) == 6) {
					processVideo(checksum, data.getStringExtra("EXTRAS_FILE_PATH"));
				} else {
					if (data.getIntExtra("EXTRAS_PHOTO_TYPE", 0) == 294) {
						type = Integer.toString(2);
					} else if (data.getIntExtra("EXTRAS_PHOTO_TYPE", 0) == 291) {
						type = Integer.toString(3);
					}
					String filepath = data.getStringExtra("EXTRAS_FILE_PATH");
					String second = data.getStringExtra("EXTRAS_SECOND");
					String width = data.getStringExtra("EXTRAS_WIDTH");
					String height = data.getStringExtra("EXTRAS_HEIGHT");
					sendImage(width, height, type, filepath, second, checksum, false);
				}
			} else if (requestCode == ChatRoomActivity.REQUEST_IMAGE_VIEW && data != null) {
				// Falls back to -1 when the viewer returns no position.
				int position = data.getIntExtra("EXTRAS_POSITION", -1);
				mChatroomAdapter.updateReadStatus(getApplicationContext(), position);
			} else if (requestCode == ChatRoomActivity.REQUEST_SETTINGS) {
				onBackPressed();
			}
		}
	}

	//โดสสแตทของพุชเซอร์
	@Override
	public void onConnectionStateChange(final ConnectionStateChange change) {
		// On CONNECTED it subscribes to the channel "presence-" plus the chatroom id, bound to the
		// "send_message" event that arrives in onEvent. After a reconnect it clears the list and
		// reloads from page 1 so missed messages are not lost.
		if (change.getCurrentState().equals(ConnectionState.CONNECTED)) {
			//Subscribe the channel
			mPusher.subscribePresence("presence-" + getChatroomId(), ChatRoomActivity.this, "send_message");

			//Reconnect, the app activity will be reset.
			if (mPusher.isReconnected()) {
				// The adapter and views are changed here, so the work is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPusher.resetReconnect();
						mChatroomAdapter.clear();
						mPage = 1;
						loadData();
					}
				});
			}
		}
	}

	/**
	 * This and the presence callbacks up to onAuthenticationFailure do nothing; if subscription
	 * never succeeds, the send button simply stays disabled.
	 */
	@Override
	public void onError(String message, String code, Exception e) {

	}

	@Override
	public void onUsersInformationReceived(String channelName, Set<User> users) {

	}

	@Override
	public void userSubscribed(String channelName, User user) {

	}

	@Override
	public void userUnsubscribed(String channelName, User user) {

	}

	@Override
	public void onAuthenticationFailure(String message, Exception e) {

	}

	@Override
	public void onSubscriptionSucceeded(String channelName) {
		// Pairs with the disabling of the send button in onCreate.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//Enable the send button once subscribing for pusher is success
				findViewById(R.id.textView_send).setEnabled(true);
			}
		});
	}

	@Override
	public void onEvent(String channelName, String eventName, final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any incoming event marks the room as changed for the calling screen.
				setResult(RESULT_OK);

				JSONObject jsonObject = JSONWrapper.newJSONObject(data);
				String userId = jsonObject.optJSONObject("user").optString("id");

				//If the message is from another user or is a system message, append new one
				int type = jsonObject.optInt("type");
				// Types 1 and 4 are always appended; other types are appended only when another
				// user sent them. The current user's own text echo instead updates the row
				// inserted locally by sendMessage. For example, a type 1 screenshot notice from
				// this user is appended here, because sendMessage never inserts type 1 rows
				// locally.
				if (type == 1 || type == 4 || !UserProfile.getUserId(getApplicationContext()).equals(userId)) {
					mChatroomAdapter.addData(jsonObject, mRecyclerView);
					showList();
				}
				else {
					//Update sent status
					mChatroomAdapter.updateSentStatus(jsonObject, true);
				}
			}
		});
	}

	@Override
	public void onHttpSuccess(String requestUrl, String response) throws Exception {
		// The loading overlay is hidden for any successful response, whichever request it answers.
		findViewById(R.id.frameLayout_loading).setVisibility(View.GONE);

		JSONObject jsonObject = new JSONObject(response);
		// Responses are routed by URL suffix: history pages fill the list, and an unmatch response
		// closes the screen.
		if (requestUrl.endsWith("/history")) {
			int count = jsonObject.optInt("count");

			//Add data to the list
			if (count == 0) {
				findViewById(R.id.linearLayout_empty).setVisibility(View.VISIBLE);
				findViewById(R.id.recyclerView).setVisibility(View.GONE);

				JSONObject chatroomJson = loadChatroomInfo();
				//Display single photo
				if (chatroomJson.optInt("is_group_chat") == 0) {
					// An empty room shows the avatars again in the empty-state views 4 to 6: one
					// view for mode 0 and three for group modes.
					setTitleAvatar(chatroomJson, R.id.imageView_profile_4);
				} else {
					//Display group photos
					setTitleAvatar(chatroomJson, R.id.imageView_profile_4, R.id.imageView_profile_5, R.id.imageView_profile_6);
				}
			} else {
				showList();
				JSONArray historyArray = jsonObject.optJSONArray("history");
				// Each page's history array is handed to the adapter in a single call.
				mChatroomAdapter.addData(historyArray);
			}
		} else if (requestUrl.endsWith("/unmatch")) {
			finish();
		}
	}

	@Override
	public void onHttpFail(String requestUrl) {
		//For updating sending status only
		if (requestUrl.contains("/post")) {
			Uri uri = Uri.parse(requestUrl);
			JSONObject jsonObject = JSONWrapper.newJSONObject("");
			JSONWrapper.put("checksum", uri.getQueryParameter("checksum"), jsonObject);
			mChatroomAdapter.updateSentStatus(jsonObject, false);
		}
	}

	@Override
	public void onLoadMore() {
		// The inherited mHttpClient also carries loadData's request, so a page already in flight
		// blocks another increment of mPage.
		if (mChatroomAdapter.hasMore() && !mHttpClient.isRunning()) {
			mPage++;
			loadData();
		}
	}

	@Override
	public void onScreenshotTaken(Uri uri) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sent as type 1 with an empty message and an empty checksum; no local row is
				// inserted, and the channel echo is what shows it.
				sendMessage(Integer.toString(1), "", "", false);
			}
		});
	}

	@Override
	public void onRetryClick(JSONObject jsonObject) {
		// optInt also parses numeric strings, so the string types stored in local rows still match
		// here. Types 2 and 3 resend as images, 0 as text and 6 as video; any other type is not
		// retried.
		int type = jsonObject.optInt("type");
		if (type == 3 || type == 2) {
			// isResend true skips the local insert, because the row already exists.
			sendImage(jsonObject.optString("width"), jsonObject.optString("height"), jsonObject.optString("type"), jsonObject.optString("filepath"), jsonObject.optString("second"), jsonObject.optString("checksum"), true);
		} else if (type == 0) {
			sendMessage(jsonObject.optString("type"), jsonObject.optString("message"), jsonObject.optString("checksum"), true);
		} else if (type == 6) {
			sendVideo(jsonObject.optString("checksum"), jsonObject.optString("filepath"), true);
		}
	}

	@Override
	public void onAvatarClick(String userId) {
		Intent intent = new Intent(getApplicationContext(), ProfileDeerActivity.class);
		intent.putExtra("EXTRAS_USER_ID", userId);
		startActivity(intent);
	}

	@Override
	public void onViewImageClick(View view, Camera photo, int position) {
		// The shared-element transition is keyed by the transition_view_photo name.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, getString(R.string.transition_view_photo));
		Intent intent = new Intent(getApplicationContext(), ImageViewActivity.class);
		intent.putExtra("EXTRAS_URL", photo.getImageUrl());
		intent.putExtra("EXTRAS_SECOND", photo.getSecond());
		intent.putExtra("EXTRAS_ID", photo.getId());
		intent.putExtra("EXTRAS_POSITION", position);
		intent.putExtra("EXTRAS_CHATROOM_ID", getChatroomId());
		// The viewer's OK result comes back as REQUEST_IMAGE_VIEW, and onActivityResult then
		// updates that row's read status.
		ActivityCompat.startActivityForResult(this, intent, REQUEST_IMAGE_VIEW, options.toBundle());
	}

	@Override
	public void onViewVideoClick(View view, Camera photo, int position) {
		String videoUrl = photo.getVideoUrl();
		// A photo without a video URL opens nothing.
		if (videoUrl != null) {
			Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
			intent.putExtra("EXTRAS_URL", videoUrl);
			intent.putExtra("EXTRAS_ID", photo.getId());
			intent.putExtra("EXTRAS_POSITION", position);
			// Reuses REQUEST_IMAGE_VIEW, so returning from a video also updates the row's read
			// status.
			startActivityForResult(intent, REQUEST_IMAGE_VIEW);
		}
	}

	@OnClick(R.id.imageView_back)
	public void onBackClick() {
		//Hide keyboard
		SystemUtil.hideSoftKeyboard(mEditText);
		// Closes the room through the same path as the system back button.
		onBackPressed();
	}

	@OnClick(R.id.imageView_menu)
	public void onMenuClick() {
		// Mode 2 opens the group settings screen with EXTRAS_OUT_GROUP set; any mode other than 0,
		// 1 or 2 opens nothing.
		int chatMode = loadChatroomInfo().optInt("is_group_chat");
		if (chatMode == 0) {
			Intent intent = new Intent(getApplicationContext(), ChatRoomSettingsSingleActivity.class);
			// The raw intent string is forwarded, not a re-serialised copy of it.
			intent.putExtra("EXTRAS_CHATROOM_INFO", getIntent().getStringExtra(EXTRAS_CHATROOM_INFO));
			startActivityForResult(intent, REQUEST_SETTINGS);
		} else if (chatMode == 1) {
			Intent intent = new Intent(getApplicationContext(), ChatRoomSettingsGroupActivity.class);
			intent.putExtra("EXTRAS_CHATROOM_INFO", getIntent().getStringExtra(EXTRAS_CHATROOM_INFO));
			startActivityForResult(intent, REQUEST_SETTINGS);
		} else if (chatMode == 2) {
			Intent intent = new Intent(getApplicationContext(), ChatRoomSettingsGroupActivity.class);
			intent.putExtra("EXTRAS_CHATROOM_INFO", getIntent().getStringExtra(EXTRAS_CHATROOM_INFO));
			intent.putExtra("EXTRAS_OUT_GROUP", true);
			startActivityForResult(intent, REQUEST_SETTINGS);
		}
	}

	@OnClick(R.id.imageView_camera)
	public void onPhotoClick() {
		Intent intent = new Intent(getApplicationContext(), ImageProcessActivity.class);
		// The result returns through onActivityResult with REQUEST_IMAGE, carrying the photo type
		// and file details.
		intent.putExtra("EXTRAS_CHATROOM", loadChatroomInfo().toString());
		startActivityForResult(intent, ImageProcessActivity.REQUEST_IMAGE);
	}

	@OnClick({R.id.linearLayout_profile, R.id.relativeLayout_profile})
	public void onProfileClick() {
		// Mode 0 opens the other user's profile by deer_id, mode 1 the matched group by group_id,
		// and mode 2 the user's own group.
		final JSONObject chatroomJson = loadChatroomInfo();
		int chatMode = chatroomJson.optInt("is_group_chat");
		if (chatMode == 0) {
			onAvatarClick(chatroomJson.optString("deer_id"));
		} else if (chatMode == 1) {
			Intent intent = new Intent(getApplicationContext(), ProfileGroupSnapmatchActivity.class);
			intent.putExtra("EXTRAS_GROUP_ID", chatroomJson.optString("group_id"));
			startActivity(intent);
		} else if (chatMode == 2) {
			Intent intent = new Intent(getApplicationContext(), ProfileGroupOurActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.textView_send)
	public void onSendClick(View view) {
		// In an empty room the list is shown first, so the new row is not left hidden behind the
		// empty state.
		if (mChatroomAdapter.getItemCount() == 0) {
			showList();
		}
		String message = mEditText.getText().toString();
		// The field is cleared even when it is empty; only a non-empty message is sent, as type
		// "0" with a fresh checksum.
		mEditText.setText("");
		if (!message.isEmpty()) {
			sendMessage("0", message, generateChecksum(), false);
		}
	}

	@OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.TEXT_CHANGED)
	public void onTextChanged(CharSequence s) {
		View photoView = ButterKnife.findById(this, R.id.imageView_camera);
		// Over 10 characters the camera button fades out, and at 10 or fewer it fades back in. The
		// isShown checks stop the animation from replaying on every keystroke: typing an 11th
		// character hides it, and deleting back to 10 shows it.
		if (s.length() > 10) {
			if (photoView.isShown()) {
				photoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
				photoView.setVisibility(View.GONE);
			}
		} else {
			if (!photoView.isShown()) {
				photoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
				photoView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void loadData() {
		// Posts page and roster, the chat info's "id", to a URL ending in "/history", which
		// onHttpSuccess routes to the list-filling branch.
		HashMap<String, String> params = new HashMap<>();
		params.put("page", Integer.toString(mPage));
		params.put("roster", loadChatroomInfo().optString("id"));
		mHttpClient.post(getString(R.string.server_url) + "chat/" + getChatroomId() + "/history", params, this);
	}

	private void setTitleAvatar(JSONObject chatroomJson, Integer... resId) {
		// Asks for avatar i for view i. A missing avatars array, or fewer avatars than views,
		// makes the chained call throw, and the catch loads the placeholder instead. For example,
		// a group with two avatars and three views shows the placeholder in the third.
		List<Integer> imageViewList = Arrays.asList(resId);
		JSONArray jsonArray = chatroomJson.optJSONArray("avatars");
		ImageView imageView_profile;
		for (int i = 0; i < imageViewList.size(); i++) {
			imageView_profile = ButterKnife.findById(this, imageViewList.get(i));

			try {
				String imageUrl = jsonArray.optJSONObject(i).optString("thumb_url");
				Picasso.with(getApplicationContext()).load(imageUrl).into(imageView_profile);
			} catch (Exception e) {
				Picasso.with(getApplicationContext()).load(R.drawable.img_no_profilepic).into(imageView_profile);
			}
		}
	}

	private String generateChecksum() {
		// The hash of user id, chatroom id and the current milliseconds differs between sends made
		// in different milliseconds.
		return SystemUtil.md5(UserProfile.getUserId(getApplicationContext()) + "-" + getChatroomId() + "-" + System.currentTimeMillis());
	}

	/**
	 * Only a new text message (type 0, not a resend) gets a local row. parseInt requires a numeric
	 * type; the callers here pass "0", a stored text type or "1". Each send gets its own
	 * HttpClient, registered under the checksum.
	 */
	private void sendMessage(final String type, final String message, String checksum, boolean isResend) {

		//Only add data once
		if (Integer.parseInt(type) == 0 && !isResend) {
			//Insert data
			JSONObject userJson = JSONWrapper.newJSONObject("");
			JSONWrapper.put("id", UserProfile.getUserId(getApplicationContext()), userJson);

			JSONObject jsonObject = JSONWrapper.newJSONObject("");
			// Seconds, the same unit as created_at in onCreate's header.
			JSONWrapper.put("created_at", System.currentTimeMillis() / 1000, jsonObject);
			JSONWrapper.put("message", message, jsonObject);
			JSONWrapper.put("user", userJson, jsonObject);
			JSONWrapper.put("checksum", checksum, jsonObject);
			JSONWrapper.put("type", type, jsonObject);
			mChatroomAdapter.addData(jsonObject, mRecyclerView);
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("type", type);
		params.put("message", message);
		params.put("checksum", checksum);

		HttpClient httpClient = new HttpClient(getApplicationContext());
		mChatroomAdapter.addHttpClient(checksum, httpClient);
		// The checksum is repeated in the query string so onHttpFail can recover it from the URL
		// alone.
		httpClient.post(getString(R.string.server_url) + "chat/" + getChatroomId() + "/post?checksum=" + checksum, params, this);

		//Result
		setResult(RESULT_OK);
	}

	/**
	 * A new image gets a local row flagged isSending with an empty read list; it is then uploaded
	 * with PUT. Success deletes the local file, and failure goes to the activity's "/post" failure
	 * branch so the row can be retried.
	 */
	private void sendImage(String width, String height, String type, final String filepath, String second, String checksum, boolean isResend) {

		if (!isResend) {
			//Insert data
			JSONObject userJson = JSONWrapper.newJSONObject("");
			JSONWrapper.put("id", UserProfile.getUserId(getApplicationContext()), userJson);

			JSONObject jsonObject = JSONWrapper.newJSONObject("");
			JSONWrapper.put("created_at", System.currentTimeMillis() / 1000, jsonObject);
			JSONWrapper.put("user", userJson, jsonObject);
			JSONWrapper.put("checksum", checksum, jsonObject);
			JSONWrapper.put("type", type, jsonObject);
			JSONWrapper.put("filepath", filepath, jsonObject);
			JSONWrapper.put("width", width, jsonObject);
			JSONWrapper.put("height", height, jsonObject);
			JSONWrapper.put("read", new JSONArray(), jsonObject);
			JSONWrapper.put("isSending", true, jsonObject);
			mChatroomAdapter.addData(jsonObject, mRecyclerView);
		}

		//Send data
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", type);
		params.put("second", second);
		params.put("checksum", checksum);
		params.put("image", new File(filepath));
		params.put("width", width);
		params.put("height", height);
		// A fixed caption is sent as the message text alongside the file.
		params.put("message", "\uD83D\uDCF7 Image");

		HttpClient httpClient = new HttpClient(getApplicationContext());
		mChatroomAdapter.addHttpClient(checksum, httpClient);

		httpClient.put(getString(R.string.server_url) + "chat/" + getChatroomId() + "/post?checksum=" + checksum, params, new HttpTaskListener() {
			@Override
			public void onHttpFail(String requestUrl) {
				ChatRoomActivity.this.onHttpFail(requestUrl);
			}

			@Override
			public void onHttpSuccess(String requestUrl, String response) throws Exception {
				// The file is deleted only after success, so a failed upload still has its file
				// when onRetryClick resends it.
				File file = new File(filepath);
				file.delete();
			}
		});
	}

	/**
	 * The local row for a video is inserted by processVideo, so a retry from onRetryClick calls
	 * this method directly and adds no second row.
	 */
	private void sendVideo(String checksum, String filepath, boolean isResend) {
		final File file = new File(filepath);

		HashMap<String, Object> params = new HashMap<>();
		params.put("type", Integer.toString(6));
		params.put("checksum", checksum);
		params.put("video", file);
		// The size is read from disk when the request is built and sent as a decimal string.
		params.put("size", Long.toString(file.length()));
		params.put("message", "\uD83D\uDCF9 Video");
		HttpClient httpClient = new HttpClient(getApplicationContext());
		mChatroomAdapter.addHttpClient(checksum, httpClient);
		httpClient.put(getString(R.string.server_url) + "chat/" + getChatroomId() + "/post?checksum=" + checksum, params, new HttpTaskListener() {
			@Override
			public void onHttpFail(String requestUrl) {
				ChatRoomActivity.this.onHttpFail(requestUrl);
			}

			@Override
			public void onHttpSuccess(String requestUrl, String response) throws Exception {
				//Delete the file in storage after sending in order to preserve the storage.
				file.delete();
			}
		});
	}

	/**
	 * Inserts the local video row, storing type as the integer 6 where the other sends store
	 * strings, and then starts the upload. The order matters because the upload's failure handler
	 * looks the row up by checksum.
	 */
	private void processVideo(String checksum, String fileName) {
		File file = new File(fileName);
		//Insert data
		JSONObject userJson = JSONWrapper.newJSONObject("");
		JSONWrapper.put("id", UserProfile.getUserId(getApplicationContext()), userJson);
		JSONObject jsonObject = JSONWrapper.newJSONObject("");
		JSONWrapper.put("created_at", System.currentTimeMillis() / 1000, jsonObject);
		JSONWrapper.put("user", userJson, jsonObject);
		JSONWrapper.put("checksum", checksum, jsonObject);
		JSONWrapper.put("type", 6, jsonObject);
		JSONWrapper.put("filepath", file.getAbsolutePath(), jsonObject);
		JSONWrapper.put("size", file.length(), jsonObject);
		JSONWrapper.put("read", new JSONArray(), jsonObject);
		JSONWrapper.put("isSending", true, jsonObject);
		mChatroomAdapter.addData(jsonObject, mRecyclerView);

		//After insert in local
		sendVideo(checksum, fileName, false);
	}

	/**
	 * Reverses the empty state that onHttpSuccess shows when the room has no history.
	 */
	private void showList() {
		findViewById(R.id.linearLayout_empty).setVisibility(View.GONE);
		findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
	}

	private JSONObject loadChatroomInfo() {
		// Parses the intent extra again on every call, so each caller gets a new object.
		return JSONWrapper.newJSONObject(getIntent().getStringExtra(EXTRAS_CHATROOM_INFO));
	}

	private String getChatroomId() {
		// A chat info without chatroom_id yields an empty string here rather than null.
		return loadChatroomInfo().optString("chatroom_id");
	}
}
