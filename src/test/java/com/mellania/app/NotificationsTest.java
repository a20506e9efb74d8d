/*
 * Plays GCM's part by starting GCMMessageListenerService directly with the data extras a push
 * carries, then checks the notifications posted, the notification count, broadcasts sent and where
 * a tap on a notification leads. Home stays at the bottom of the stack: leaveHome backgrounds it
 * and tap hands that same instance the notification's intent instead of starting a new one.
 * Further tests check that the GCM token reaches the backend profile and that closing home
 * schedules a two-day repeating reminder whose broadcast posts a notification.
 */
package com.mellania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Checkable;

import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.MySnapmatchActivity;
import com.mellania.app.service.gcm.GCMMessageListenerService;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;

/** Pushes (GCM's part played here), GCM registration and the come-back reminder. */
public class NotificationsTest extends AppTestCase {

    @Test
    public void pushOpensTheChatItTellsOf() throws Exception {
        signInToHome();
        // The like reply carries a chatroom id, used below as the push's target.
        int chatroom = api(me(), "player/" + BackendServer.seedUserId("Mia") + "/like").getInt("chatroom");
        pressBack();
        // With no activity on screen, the push has to be shown as a notification.
        assertTrue("home closed", stack.isEmpty());

        push(5, "{\"chatroom\":\"" + chatroom + "\"}", "Mia : hi");
        Notification notification = notifications().getNotification(5);
        assertEquals("Mia : hi", shadowOf(notification).getContentText());
        assertEquals(1, SystemUtil.getNotificationCount(app));

        // Launching the saved intent of the notification's PendingIntent plays the user tapping
        // it.
        launch(shadowOf(notification.contentIntent).getSavedIntent());
        ChatRoomActivity room = waitFor(ChatRoomActivity.class);
        assertEquals(chatroom, new JSONObject(room.getIntent().getStringExtra("EXTRAS_CHATROOM_INFO")).getInt("chatroom_id"));
        // Home, still first in the stack, has turned its pager to page 2, the page the chat tap
        // below also waits for.
        assertEquals(2, ((ViewPager) stack.get(0).get().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void pushTypesRouteToTheirPlaces() throws Exception {
        HomeActivity home = signInToHome();
        push(4, null, "new match");
        // While home is resumed, a push of type 4 posts nothing.
        assertNull("no notification while home is in front", notifications().getNotification(4));

        leaveHome();
        // A group with id 7 is stored first so that the type 7 push can be seen clearing it.
        GroupProfile.saveDetails(app, "{\"id\":7,\"age_range\":\"18-55\"}");
        push(7, "{}", "group dismissed");
        assertEquals("", GroupProfile.getId(app));
        push(6, "{}", "snapmatch");
        push(2, "{}", "invitation");
        // Type 2 also sends the INTENT_GROUP_INVITE broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "INTENT_GROUP_INVITE".equals(i.getAction())));
        // Each of the three pushes sent after leaving home counts once.
        assertEquals(3, SystemUtil.getNotificationCount(app));

        // an older notification opens its own place, not the latest push's
        tap(6);
        waitFor(MySnapmatchActivity.class);
        pressBack();
        // Home goes to the background again before each push, so the push posts a notification
        // instead of being handled in front.
        leaveHome();
        push(2, "{}", "invitation");
        tap(2);
        // Tapping an invitation ends with home's _switch checked.
        waitUntil("group page", () -> ((Checkable) home.findViewById(R.id._switch)).isChecked());
        leaveHome();
        push(8, "{}", "chat");
        tap(8);
        // A chat push opens home's pager on page 2.
        waitUntil("chat page", () -> ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem() == 2);
    }

    @Test
    public void registrationSendsTheTokenToTheBackend() throws Exception {
        signInToHome();
        // The token has to be stored on the device and also be the one the backend's profile
        // reports for this session.
        waitUntil("token stored and sent", () -> !UserProfile.getGCM(app).isEmpty() && UserProfile.getGCM(app).equals(backendGcmToken()));
    }

    @Test
    public void reminderIsSetWhileHomeIsClosed() throws Exception {
        signInToHome();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // No reminder is scheduled while home is open.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        pressBack();
        // Closing home schedules the reminder.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 2 × 24 × 3600 × 1000 = 172,800,000 ms.
        long twoDays = 2 * 24 * 3600 * 1000L;
        assertEquals(twoDays, alarm.getIntervalMs());
        // The first trigger lies two days from now, within a minute's tolerance.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - twoDays) < 60000);

        // the system fires the alarm: its broadcast goes to the receiver it names
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        ((BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).newInstance()).onReceive(app, broadcast);
        // The receiver posts notification 161 with one of the two open-app texts.
        String text = shadowOf(notifications().getNotification(161)).getContentText().toString();
        assertTrue(text, Arrays.asList(app.getString(R.string.notification_open_app_1), app.getString(R.string.notification_open_app_2)).contains(text));

        // Opening the app again cancels the reminder.
        launchApp();
        waitFor(HomeActivity.class);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** Plays GCM: hands the listener service a push with the data keys type, json and message. */
    private void push(int type, String json, String text) throws Exception {
        // The explicit class name routes the intent straight to the listener service, and from
        // carries the app's own sender id as GCM would.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app, GCMMessageListenerService.class.getName());
        intent.putExtra("from", app.getString(R.string.gcm_sender_id));
        intent.putExtra("type", Integer.toString(type));
        if (json != null) intent.putExtra("json", json);
        // message is a JSON object with the same text under en and zh.
        intent.putExtra("message", new JSONObject().put("en", text).put("zh", text).toString());
        Service service = startService(intent);
        // The push counts as handled once the service has stopped itself.
        waitUntil("push handled", () -> shadowOf(service).isStoppedBySelf());
    }

    /** The user leaves the app with home open (home key). */
    private void leaveHome() {
        // Pauses and stops home without destroying it, so it stays first in the stack.
        stack.get(0).pause().stop();
    }

    /** Taps the notification of a push type: home, a single task, gets its intent and comes back. */
    private void tap(int type) {
        // Hands the notification's saved intent to the existing home through newIntent, then
        // restarts and resumes it, as a single-task activity would be reused.
        stack.get(0).newIntent(shadowOf(notifications().getNotification(type).contentIntent).getSavedIntent()).restart().resume();
        // Lets the work this triggers run and follows any activity home starts.
        idle();
    }

    private String backendGcmToken() {
        // json turns a missing gcm_token into a test failure.
        return json(() -> api(me(), "profile").getJSONObject("user").getString("gcm_token"));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
