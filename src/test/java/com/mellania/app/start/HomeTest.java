/*
 * Tests the home screen after sign-in: its three-page pager, the daily check-in credit dialog, and
 * events pushed over the user's Pusher presence channel. Other seeded users act through backend
 * calls made with api, and the test waits for the dialogs, notifications and broadcasts those
 * calls produce on the device. openHomeAs starts the app from a stored session and waits until
 * home's private Pusher wrapper, read by reflection, is subscribed, so that later events reach the
 * app.
 */
package com.mellania.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.dialog.DailyLoginDialog;
import com.mellania.app.dialog.GroupFormedDialog;
import com.mellania.app.dialog.MatchSingleDialog;
import com.mellania.app.fragment.ChatFragment;
import com.mellania.app.fragment.FlipFragment;
import com.mellania.app.fragment.SettingsFragment;
import com.mellania.app.service.PusherWrapper;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.backend.BackendServer;

import com.pusher.client.channel.PresenceChannel;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The home pager, the daily check-in, and the live events of the user's Pusher channel. */
public class HomeTest extends StartTestCase {

    @Test
    public void homePagerAndDailyCredits() throws Exception {
        signIn();
        // Three nexts pass the intro pages after a fresh sign-in and lead to home.
        click(R.id.textView_next);
        click(R.id.textView_next);
        click(R.id.textView_next);
        HomeActivity home = waitFor(HomeActivity.class);

        ViewPager pager = (ViewPager) view(R.id.viewPager);
        // Home opens on the middle page, index 1.
        assertEquals(1, pager.getCurrentItem());
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) pages.add(fragment.getClass());
        // The list of page classes is the failure message, showing what was found.
        assertTrue(pages.toString(), pages.contains(SettingsFragment.class) && pages.contains(FlipFragment.class) && pages.contains(ChatFragment.class));

        waitUntil("daily check-in dialog", () -> dialog(DailyLoginDialog.class) != null);
        DailyLoginDialog daily = dialog(DailyLoginDialog.class);
        assertEquals("+2", ((TextView) daily.getDialog().findViewById(R.id.textView_credit)).getText().toString());
        // The credit total must agree in three places: the backend, the saved MyCredits.json and
        // UserProfile.
        int credits = api(myUserId(), "profile/credits").getInt("credits");
        assertEquals(credits, FileUtil.readFileAsJSONObject(app, "MyCredits.json").getInt("credits"));
        assertEquals(credits, UserProfile.getCredits(app));
        click(daily.getDialog().findViewById(R.id.textView_ok));
        assertNull(dialog(DailyLoginDialog.class));

        // The settings icon turns to page 0, and back returns to page 1 instead of leaving home;
        // the chat icon turns to page 2.
        click(R.id.imageView_settings);
        assertEquals(0, pager.getCurrentItem());
        pressBack();
        assertEquals(1, pager.getCurrentItem());
        click(R.id.imageView_chat);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void noDialogWhenTodaysCreditWasAlreadyGiven() throws Exception {
        int mia = BackendServer.seedUserId("Mia");
        // The seeded user's check-in is made before the app opens, so the app's own check-in finds
        // today's credit already given.
        api(mia, "profile/daily_check");
        storeSession(mia);
        launchApp();
        waitFor(HomeActivity.class);

        waitUntil("credits saved", () -> FileUtil.readFileAsJSONObject(app, "MyCredits.json").has("credits"));
        // add_credit of 0 is what keeps the check-in dialog away.
        assertEquals(0, FileUtil.readFileAsJSONObject(app, "MyCredits.json").getInt("add_credit"));
        // The condition is already true; the wait is used only so that home runs a moment before
        // checking that no dialog came.
        waitUntil("a moment on home", () -> true);
        assertNull(dialog(DailyLoginDialog.class));
    }

    @Test
    public void liveEventsReachTheirHandlers() throws Exception {
        // The second like, made by the other user, creates the match and returns the chat room id.
        int me = openHomeAs(BackendServer.seedUserId("Jason"));
        int kevin = BackendServer.seedUserId("Kevin");
        int leo = BackendServer.seedUserId("Leo");

        // Kevin likes us back: a single match, and a chat with him from the match dialog
        api(me, "player/" + kevin + "/like");
        int chatroom = api(kevin, "player/" + me + "/like").getInt("chatroom");
        waitUntil("match dialog", () -> dialog(MatchSingleDialog.class) != null);
        click(R.id.linearLayout_start_chat);
        waitFor(ChatRoomActivity.class);

        // his message: a notification from home and the new-message dot on the swipe page
        api(kevin, "chat/" + chatroom + "/post", "type", "0", "message", "hi", "checksum", "c1");
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        // The message notification is posted under id 5.
        waitUntil("message notification", () -> shadowOf(notifications).getNotification(5) != null);
        // The notification's pending intent carries the new message as a JSON string; its chatroom
        // must be the matched room.
        String opens = shadowOf(shadowOf(notifications).getNotification(5).contentIntent).getSavedIntent()
                .getStringExtra(HomeActivity.EXTRAS_NEW_MESSAGE);
        assertEquals(Integer.toString(chatroom), new JSONObject(opens).optString("chatroom"));
        assertEquals(View.VISIBLE, activity(HomeActivity.class).findViewById(R.id.imageView_indicator).getVisibility());

        // a random group forms with Leo and Sophie, then Leo dismisses it: the single chat stays open
        api(me, "group/random");
        waitUntil("group formed dialog", () -> dialog(GroupFormedDialog.class) != null);
        api(leo, "group/dismiss");
        waitUntil("dismiss broadcast", () -> broadcasts("BROADCAST_ACTION_DISMISS") == 1);
        waitUntil("a moment", () -> true);
        assertTrue(top() instanceof ChatRoomActivity);

        // Kevin unmatches: the chat closes
        api(kevin, "chat/" + chatroom + "/unmatch");
        waitFor(HomeActivity.class);
    }

    /** Opens the app with a stored session of the given user, past the intro, once home is subscribed to its channel. */
    private int openHomeAs(int userId) {
        // A stored session skips the login screen.
        storeSession(userId);
        launchApp();
        HomeActivity home = waitFor(HomeActivity.class);
        // Events sent before the presence channel is subscribed would not arrive, so the tests
        // wait for it first.
        waitUntil("subscribed to presence-user_" + userId, () -> {
            PresenceChannel channel = pusher(home).getPresenceChannel("presence-user_" + userId);
            return channel != null && channel.isSubscribed();
        });
        // Returns the id passed in, so the caller can declare and open in one line.
        return userId;
    }

    private static PusherWrapper pusher(HomeActivity home) {
        try {
            // mPusher is private on HomeActivity; a missing field fails the test as an
            // AssertionError.
            Field field = HomeActivity.class.getDeclaredField("mPusher");
            field.setAccessible(true);
            return (PusherWrapper) field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private long broadcasts(String action) {
        // Counts every broadcast sent so far with this action, so repeats show up as more than
        // one.
        return shadowOf(app).getBroadcastIntents().stream().filter(intent -> action.equals(intent.getAction())).count();
    }
}
