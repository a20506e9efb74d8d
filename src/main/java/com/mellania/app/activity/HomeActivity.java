/*
 * Serves as the main screen: a ViewPager holding the flip and chat pages, which also listens on a
 * per-user Pusher presence channel and reacts to launch extras from push notifications. onCreate
 * resets the badge and alarm, connects Pusher and posts a daily check. Once the connection reaches
 * CONNECTED, onConnectionStateChange subscribes to the user's channel. onEvent then sends each
 * named event, on the UI thread, to a handler that refreshes the flip page, shows a dialog, posts
 * a notification or sends a dismiss broadcast. checkGcmParams maps an int type in the intent to a
 * page switch, a flip refresh, a chat-room fetch or another activity. HTTP replies for the daily
 * check and the chat-room fetch both arrive in onHttpSuccess, told apart by URL.
 */
package com.mellania.app.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.viewpager.HomeAdapter;
import com.mellania.app.alarm.OpenAppAlarm;
import com.mellania.app.dialog.DailyLoginDialog;
import com.mellania.app.dialog.GroupFormedDialog;
import com.mellania.app.dialog.GroupInviteDialog;
import com.mellania.app.dialog.MatchGroupDialog;
import com.mellania.app.dialog.MatchSingleDialog;
import com.mellania.app.fragment.ChatFragment;
import com.mellania.app.fragment.FlipFragment;
import com.mellania.app.service.PusherWrapper;
import com.mellania.app.service.gcm.GCMRegistrationService;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.AnimationDrawable;

import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

/**
 * The activity is itself the listener for presence-channel events, for connection changes and for
 * both HTTP requests it posts through the inherited mHttpClient.
 */
public class HomeActivity extends SnapmatchActivity implements PresenceChannelEventListener, ConnectionEventListener, HttpTaskListener {
    /**
     * Intent extra holding an int type; checkGcmParams reads a missing extra as Integer.MAX_VALUE,
     * which matches no branch and so does nothing.
     */
    public static final String EXTRAS_GCM_TYPE = "EXTRAS_GCM_TYPE";
    /**
     * Intent extra holding the raw JSON of a message event; for type 5, checkGcmParams reads its
     * chatroom field to fetch that room.
     */
    public static final String EXTRAS_NEW_MESSAGE = "EXTRAS_NEW_MESSAGE";
    @BindView(R.id.viewPager) ViewPager mViewPager;
    private HomeAdapter mHomeAdapter;
    /**
     * Path appended to server_url; onHttpSuccess recognizes the reply with contains, so any
     * request URL holding this text counts as the daily check.
     */
    private static final String URL_DAILY_CHECK = "profile/daily_check";
    /**
     * Suffix of the chat-room data request; onHttpSuccess matches it with endsWith.
     */
    private static final String URL_DATA = "/data";
    /**
     * Created in onCreate and disconnected in onDestroy, so it lives as long as this activity
     * instance.
     */
    private PusherWrapper mPusher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The open-app alarm stays cancelled while the home screen exists and is scheduled again
        // in onDestroy.
        OpenAppAlarm.cancel(getApplicationContext());
        startService(new Intent(getApplicationContext(), GCMRegistrationService.class));
        // Opening home clears the stored unread count and the launcher badge together.
        SystemUtil.setNotificationCount(getApplicationContext(), 0);
        ShortcutBadger.removeCount(getApplicationContext());

        setContentView(R.layout.activity_home);

        mHomeAdapter = new HomeAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mHomeAdapter);
        // The pager starts on the flip page, which onBackPressed also treats as the root page.
        mViewPager.setCurrentItem(HomeAdapter.ITEM_FLIP);

        mPusher = new PusherWrapper(getApplicationContext(), getString(R.string.api_key_pusher), PusherWrapper.genPusherOption(getApplicationContext()));
        // ConnectionState.ALL makes every state change reach onConnectionStateChange, where the
        // subscription is made once CONNECTED.
        mPusher.connect(this, ConnectionState.ALL);

        // The intro screen is launched on top until the PREF_KEY_LOOKING_FOR_DONE record is marked
        // shown.
        if (!TutorShownRecord.isShown(getApplicationContext(), "PREF_KEY_LOOKING_FOR_DONE")) {
            startActivity(new Intent(getApplicationContext(), IntroActivity.class));
        }

        // The launch intent is checked 500 ms later on this main-thread handler; getIntent() is
        // read only when the runnable runs, so an intent set by onNewIntent in between is the one
        // used.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkGcmParams(getIntent());
            }
        }, 500);

        // Daily-check POST with no body; onHttpSuccess stores the reply and may show the daily
        // login dialog.
        mHttpClient.post(getString(R.string.server_url) + URL_DAILY_CHECK, null, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch intent, such as one from a tapped message notification, goes through the
        // same type dispatch as the first one.
        checkGcmParams(intent);
    }

    @Override
    public void onBackPressed() {
        // Back from any page other than flip scrolls to flip first; only back on flip closes the
        // activity.
        if (mViewPager != null && mViewPager.getCurrentItem() != HomeAdapter.ITEM_FLIP) {
            mViewPager.setCurrentItem(HomeAdapter.ITEM_FLIP, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passes 15 * 60 * 1000 = 900000 ms, fifteen minutes, to startLocationUpdate; onPause
        // stops the updates again.
        startLocationUpdate(15 * 60 * 1000L);

        // The home-running flag is true only between onResume and onPause.
        SystemUtil.setHomeIsRunning(getApplicationContext(), true);
        FileUtil.deleteImageChooserTemp(getApplicationContext());

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every notification this app has posted is removed on resume, including message
        // notifications from onMessageEvent.
        notificationManager.cancelAll();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopLocationUpdate();

        SystemUtil.setHomeIsRunning(getApplicationContext(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disconnecting ends the presence subscription made in onConnectionStateChange.
        mPusher.disconnect();

        OpenAppAlarm.schedule(getApplicationContext());
    }

    /**
     * The presence membership, authentication, subscription and error callbacks do nothing; only
     * onEvent and onConnectionStateChange act on Pusher input.
     */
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

    }

    @Override
    public void onError(String message, String code, Exception e) {

    }

    @Override
    public void onEvent(String channelName, final String eventName, final String data) {
        // The handlers change the pager, fragments and dialogs, so the dispatch runs on the UI
        // thread; an event name not listed is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventName.equals("accept")) {
                    onAcceptEvent(data);
                } else if (eventName.equals("message")) {
                    onMessageEvent(data);
                } else if (eventName.equals("form_group")) {
                    onFormGroupEvent(data);
                } else if (eventName.equals("group_match")) {
                    onGroupMatchEvent(data);
                } else if (eventName.equals("invitation")) {
                    onInviteEvent(data);
                } else if (eventName.equals("single_match")) {
                    onSingleMatchEvent(data);
                } else if (eventName.equals("super_like")) {
                    onSuperLikeEvent(data);
                } else if (eventName.equals("dismiss")) {
                    onDismissEvent(data);
                } else if (eventName.equals("unmatch")) {
                    onUnmatchEvent(data);
                }
            }
        });
    }

    @Override
    public void onConnectionStateChange(ConnectionStateChange change) {
        // The subscription runs on each change into CONNECTED, so a reconnect subscribes again;
        // the event names bound here are the ones onEvent dispatches.
        if (change.getCurrentState().equals(ConnectionState.CONNECTED)) {
            // The channel is per user: for user id 17 it is presence-user_17.
            mPusher.subscribePresence("presence-user_" + UserProfile.getUserId(getApplicationContext()),
                    this, "accept", "form_group",
                    "group_match", "invitation",
                    "single_match", "message",
                    "super_like", "dismiss",
                    "unmatch");
        }
    }

    private void checkGcmParams(Intent intent) {
        // Storing the intent makes later getIntent() calls return it, and onMessageEvent also
        // writes extras into it.
        this.setIntent(intent);
        int gcmType = intent.getIntExtra(EXTRAS_GCM_TYPE, Integer.MAX_VALUE);
        // Types 1, 2, 3, 7 and 9 refresh the flip page's child fragment without changing the page.
        if (gcmType == 1
                || gcmType == 2
                || gcmType == 3
                || gcmType == 9
                || gcmType == 7) {
            FlipFragment flipFragment = FlipFragment.class.cast(mHomeAdapter.instantiateItem(null, HomeAdapter.ITEM_FLIP));
            flipFragment.changeChildFragment();
        } else if (gcmType == 4 || gcmType == 8 || gcmType == 5) {
            mViewPager.setCurrentItem(HomeAdapter.ITEM_CHAT);
            // type 5 is a new chat message: open its chat room
            if (gcmType == 5) {
                JSONObject jsonMessage = JSONWrapper.newJSONObject(intent.getStringExtra(EXTRAS_NEW_MESSAGE));
                String chatRoomId = jsonMessage.optString("chatroom");
                // For chatroom 42 this posts to server_url + "chat/42/data"; onHttpSuccess then
                // opens ChatRoomActivity with the returned roster.
                mHttpClient.post(getString(R.string.server_url) + "chat/" + chatRoomId + URL_DATA, null, this);
            }
        } else if (gcmType == 6) {
            startActivity(new Intent(getApplicationContext(), MySnapmatchActivity.class));
        }
    }

    /**
     * Switches pages with a smooth scroll for callers outside this class.
     */
    public void showPagerItem(int item) {
        mViewPager.setCurrentItem(item, true);
    }

    private void onMessageEvent(String data) {
        JSONObject jsonEventData = JSONWrapper.newJSONObject(data);
        JSONObject from = jsonEventData.optJSONObject("user");

        // Messages sent by the current user are ignored, so only incoming messages notify or
        // refresh.
        if (!from.optString("id").equals(UserProfile.getUserId(getApplicationContext()))) {
            // The message JSON is kept on the activity's intent under EXTRAS_NEW_MESSAGE, where
            // later reads of getIntent() find it.
            getIntent().putExtra(EXTRAS_NEW_MESSAGE, data);

            String message = from.optString("name") + " : " + jsonEventData.optString("message");

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            // Tapping the notification relaunches HomeActivity with type 5 and the message, which
            // checkGcmParams turns into a chat-room fetch.
            intent.putExtra(EXTRAS_GCM_TYPE, 5);
            intent.putExtra(EXTRAS_NEW_MESSAGE, data);
            // Request code 5 (the type, as for a push) with FLAG_UPDATE_CURRENT: each new message
            // notification carries the newest message's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setTicker(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(contentIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification id 5 is fixed, so a newer message replaces the previous message
            // notification instead of adding another.
            notificationManager.notify(5, builder.build());

            // The page on screen is refreshed in place. Page 1 re-runs its visibility hint, and
            // page 2 gets a result with REQUEST_CHAT_ROOM so ChatFragment repeats its result
            // handling.
            if (mViewPager.getCurrentItem() == HomeAdapter.ITEM_FLIP) {
                getIntent().putExtra(EXTRAS_NEW_MESSAGE, data);

                final FlipFragment flipFragment = FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP));
                flipFragment.setUserVisibleHint(true);
            } else if (mViewPager.getCurrentItem() == HomeAdapter.ITEM_CHAT) {
                ChatFragment chatFragment = ChatFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_CHAT));
                chatFragment.onActivityResult(ChatFragment.REQUEST_CHAT_ROOM, Activity.RESULT_OK, null);
            }
        }
    }

    private void onInviteEvent(String data) {
        // When the flip page is on screen with its group view shown, the invite refreshes that
        // view; otherwise it is shown as a GroupInviteDialog.
        if (mViewPager.getCurrentItem() == HomeAdapter.ITEM_FLIP
                && FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP)).isGroupShown()) {
            FlipFragment flipFragment = FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP));
            flipFragment.changeChildFragment();
        } else {
            GroupInviteDialog.newInstance(data).show(getSupportFragmentManager(), "");
        }
    }

    private void onFormGroupEvent(String data) {
        if (mViewPager.getCurrentItem() == HomeAdapter.ITEM_FLIP
                && FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP)).isGroupShown()) {
            FlipFragment flipFragment = FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP));
            flipFragment.changeChildFragment();
        }

        // The group-formed dialog is added in every case; commitAllowingStateLoss keeps the commit
        // from throwing if the state was already saved, since events can arrive while the activity
        // is paused.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(GroupFormedDialog.newInstance(data), "");
        ft.commitAllowingStateLoss();
    }

    private void onDismissEvent(String data) {
        // The stored group profile file is overwritten with an empty string.
        FileUtil.writeToFile(getApplicationContext(), "", GroupProfile.FILE_GROUP_PROFILE);


        Intent dismissIntent = new Intent("BROADCAST_ACTION_DISMISS");
        // This broadcast carries no chatroom extra, unlike the one onUnmatchEvent sends with the
        // same action.
        sendBroadcast(dismissIntent);

        if (mViewPager.getCurrentItem() == HomeAdapter.ITEM_FLIP
                && FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP)).isGroupShown()) {
            FlipFragment flipFragment = FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP));
            flipFragment.changeChildFragment();
        }
    }

    private void onAcceptEvent(String data) {
        // An accept has an effect only when the flip page's group view is on screen; it then
        // reloads the flip page's child fragment.
        if (mViewPager.getCurrentItem() == HomeAdapter.ITEM_FLIP
                && FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP)).isGroupShown()) {
            FlipFragment flipFragment = FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP));
            flipFragment.changeChildFragment();
        }
    }

    private void onSingleMatchEvent(String data) {
        // Each event adds a new dialog built from its JSON, so a repeated event gives a second
        // dialog.
        MatchSingleDialog matchSingleDialog = MatchSingleDialog.newInstance(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(matchSingleDialog, "");
        ft.commitAllowingStateLoss();
    }

    private void onGroupMatchEvent(String data) {
        MatchGroupDialog matchGroupDialog = MatchGroupDialog.newInstance(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(matchGroupDialog, "");
        ft.commitAllowingStateLoss();
    }

    private void onSuperLikeEvent(String data) {
    }

    private void onUnmatchEvent(String data) {
        // An event without a chatroom field yields an empty string from optString, and that empty
        // id is still broadcast.
        JSONObject jsonData = JSONWrapper.newJSONObject(data);
        Intent dismisIntent = new Intent("BROADCAST_ACTION_DISMISS");
        dismisIntent.putExtra("EXTRAS_CHATROOM_INFO", jsonData.optString("chatroom"));
        sendBroadcast(dismisIntent);
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        // Replies are routed by URL: the daily check by its path text and chat-room data by the
        // /data suffix; any other URL is ignored.
        if (requestUrl.contains(URL_DAILY_CHECK)) {
            // The whole daily-check reply is stored as MyCredits.json before the bonus is read.
            FileUtil.writeToFile(getApplicationContext(), response, "MyCredits.json");
            // A missing add_credit reads as 0, so the dialog appears only for a nonzero amount,
            // such as 10.
            int addCredit = JSONWrapper.newJSONObject(response).optInt("add_credit");
            if (addCredit != 0) {
                DailyLoginDialog.newInstance(addCredit).show(getSupportFragmentManager(), "");
            }

        } else if (requestUrl.endsWith(URL_DATA)) {
            JSONObject jsonResponse = JSONWrapper.newJSONObject(response);
            // Only the roster object is passed on, turned back into a string, as the chat room's
            // info.
            JSONObject jsonObjectRoster = jsonResponse.optJSONObject("roster");
            Intent intent = new Intent(getApplicationContext(), ChatRoomActivity.class);
            intent.putExtra("EXTRAS_CHATROOM_INFO", jsonObjectRoster.toString());
            startActivity(intent);
        }
    }

    @Override
    public void onHttpFail(String requestUrl) {

    }

    /**
     * Shows the go-to-group hint only when the flip page's tips view is not already showing and no
     * group id is stored, whether null or empty.
     */
    public void startGroupIndicatorAnimation() {
        FlipFragment flipFragment = FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP));
        final RelativeLayout flipLayout = (RelativeLayout) flipFragment.getView();

        if (!flipLayout.findViewById(R.id.view_group_tips).isShown()
                && TextUtils.isEmpty(GroupProfile.getId(getApplicationContext()))) {
            // The dolphin image is in the activity layout, while the tips view comes from the flip
            // fragment's root view.
            final ImageView imageView = ButterKnife.findById(this, R.id.imageView_dolphin);

            // Ten frames are added in the order 1, 2, 3, 4, 5, 6, 5, 4, 5, 6, each with 120, so
            // the sequence ends on frame 6.
            final AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_1), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_2), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_3), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_4), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_5), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_6), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_5), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_4), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_5), 120);
            animationDrawable.addFrame(ContextCompat.getDrawable(getApplicationContext(), R.drawable.img_gotogroup_6), 120);
            animationDrawable.setOneShot(true);

            // The goto_group animation plays first on a still of frame 1; only when it ends does
            // the frame sequence start and the tips view become visible.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.goto_group);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView.setImageDrawable(animationDrawable);
                    animationDrawable.start();
                    flipLayout.findViewById(R.id.view_group_tips).setVisibility(View.VISIBLE);
                }
            });
            imageView.setImageResource(R.drawable.img_gotogroup_1);
            imageView.startAnimation(animation);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both the tips view and the dolphin image; any exception on the way is caught and
     * ignored, leaving hidden only what was already hidden.
     */
    public void hideGroupTips() {
        try {
            FlipFragment flipFragment = FlipFragment.class.cast(mHomeAdapter.instantiateItem(mViewPager, HomeAdapter.ITEM_FLIP));
            RelativeLayout flipLayout = (RelativeLayout) flipFragment.getView();
            flipLayout.findViewById(R.id.view_group_tips).setVisibility(View.GONE);
            ButterKnife.findById(this, R.id.imageView_dolphin).setVisibility(View.GONE);
        } catch (Exception e) { }
    }
}
