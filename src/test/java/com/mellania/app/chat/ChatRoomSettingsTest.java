/*
 * Tests the chat settings screens. The first test checks NotificationSetting.calOffTime on its
 * own, then uses mute on a real chat and compares the status label, the locally stored mute period
 * and the server's roster fields for each choice. The group tests form our group with group/invite
 * and check which of leave, dismiss and the member list each kind of group chat shows, what a
 * member row opens, and what leaving or dismissing removes from the roster. roster and rosters
 * read the server's chat list; fieldOf reads a private field by reflection.
 */
package com.mellania.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.ChatRoomSettingsGroupActivity;
import com.mellania.app.activity.ChatRoomSettingsSingleActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.ProfileDeerActivity;
import com.mellania.app.activity.ProfileGroupSnapmatchActivity;
import com.mellania.app.dialog.ChatroomSingleDialog;
import com.mellania.app.util.NotificationSetting;
import com.mellania.app.util.SystemUtil;
import com.mellania.backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A chat's settings: mute periods and their labels, report, and a group's members, leave and dismiss. */
public class ChatRoomSettingsTest extends ChatTestCase {

    @Test
    public void eachMuteOptionEndsWhenItsLabelSaysAndUnmuteTurnsItBackOn() throws Exception {
        long now = System.currentTimeMillis();
        // options[i] should end minutes[i] from now: 30 min, 2 h, 6 h, 24 h and 3 days (4320 min).
        int[] options = {R.id.frameLayout_noti_30m, R.id.frameLayout_noti_2h, R.id.frameLayout_noti_6h, R.id.frameLayout_noti_24h, R.id.frameLayout_noti_3d};
        long[] minutes = {30, 120, 360, 1440, 3 * 1440};
        for (int i = 0; i < options.length; i++) {
            // The 2000 ms delta absorbs the time between reading now and each call.
            assertEquals(now + minutes[i] * 60000, NotificationSetting.calOffTime(options[i]), 2000);
        }
        // The two options without an end time give values no real end time has: noti_5 gives 0 and
        // unmute gives -1; below, these show as "Off" and "On".
        assertEquals(0, NotificationSetting.calOffTime(R.id.frameLayout_noti_5));
        assertEquals(-1, NotificationSetting.calOffTime(R.id.frameLayout_noti_unmute));

        signIn();
        String mia = chatWith("Mia");
        openRoom("Mia");
        click(R.id.imageView_menu);
        ChatRoomSettingsSingleActivity settings = waitFor(ChatRoomSettingsSingleActivity.class);
        TextView status = (TextView) settings.findViewById(R.id.textView_status);

        mute(settings, R.id.frameLayout_noti_30m);
        long till = NotificationSetting.getMutePeriod(app, mia);
        // The period is the end time in milliseconds, 30 minutes ahead within 5 s.
        assertEquals(System.currentTimeMillis() + 30 * 60000, till, 5000);
        // The label shows that end as HH:mm, formatted from seconds.
        assertEquals("Muted until " + SystemUtil.formatDate(till / 1000, "HH:mm"), status.getText().toString());
        // The server keeps the same end, to the second.
        assertEquals(SystemUtil.formatDate(till / 1000, "yyyy-MM-dd HH:mm:ss"), roster().getString("notification_date"));

        // once muted, the sheet offers only to unmute
        click(R.id.linearLayout_notifications);
        assertEquals(View.GONE, findView(R.id.linearLayout_noti).getVisibility());
        // The sheet is still open and showing unmute, so mute does not click the notifications row
        // again.
        mute(settings, R.id.frameLayout_noti_unmute);
        assertEquals("On", status.getText().toString());
        assertEquals(-1, NotificationSetting.getMutePeriod(app, mia));

        // noti_5 turns notifications off with no end: status "Off", notification 1 and a null date
        // on the server.
        mute(settings, R.id.frameLayout_noti_5);
        assertEquals("Off", status.getText().toString());
        assertEquals(1, roster().getInt("notification"));
        assertTrue(roster().isNull("notification_date"));

        click(R.id.linearLayout_profile);
        // The profile row opens ProfileDeerActivity with Mia's seeded id as a string extra.
        assertEquals(Integer.toString(BackendServer.seedUserId("Mia")), waitFor(ProfileDeerActivity.class).getIntent().getStringExtra("EXTRAS_USER_ID"));
        pressBack();
        waitFor(ChatRoomSettingsSingleActivity.class);

        // report from the same screen
        click(R.id.linearLayout_report);
        click(R.id.linearLayout_inappropriate);
        waitUntil("the report sent", () -> findView(R.id.linearLayout_success).getVisibility() == View.VISIBLE);
        click(R.id.frameLayout_okay);

        // the chat list shows the mute
        pressBack();
        // The second back leaves the room for HomeActivity.
        pressBack();
        waitFor(HomeActivity.class);
        RecyclerView list = (RecyclerView) chats().findViewById(R.id.recyclerView);
        waitUntil("the mute icon", () -> row(list, "Mia").findViewById(R.id.imageView_mute).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aGroupMatchListsItsMembersOneOpensAPrivateChatAndLeavingClosesTheRoom() throws Exception {
        signIn();
        api(me, "group/invite", "users", "1000000000001,1000000000006");
        JSONArray groups = api(me, "players").getJSONArray("groups");
        String[] groupId = new String[1];
        // Picks the group whose name contains "Ivy"; the later steps expect one to exist.
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("name").contains("Ivy")) groupId[0] = groups.getJSONObject(i).getString("id");
        }
        // Liking that group opens a chat named after its members, which openRoom then finds.
        api(me, "players/" + groupId[0] + "/like");
        openRoom("Ivy , Grace & Emma");
        click(R.id.relativeLayout_profile);
        assertEquals(groupId[0], waitFor(ProfileGroupSnapmatchActivity.class).getIntent().getStringExtra("EXTRAS_GROUP_ID"));
        pressBack();
        waitFor(ChatRoomActivity.class);
        click(R.id.imageView_menu);
        ChatRoomSettingsGroupActivity settings = waitFor(ChatRoomSettingsGroupActivity.class);
        // A chat with another group offers leave but not dismiss; our own group's chat, in the
        // last test, is the reverse.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linearLayout_leave).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.linearLayout_dismiss).getVisibility());
        RecyclerView members = (RecyclerView) settings.findViewById(R.id.recyclerView);
        // Five members are listed besides us.
        waitUntil("the five other members", () -> members.getChildCount() == 5);

        // while Ivy's chat cannot be found, her message action waits for it
        BackendServer.setReachable(false);
        click(row(members, "Ivy"));
        // With the server unreachable, the message action leaves the settings screen on top.
        click(R.id.frameLayout_message);
        assertTrue(top() instanceof ChatRoomSettingsGroupActivity);
        click(R.id.linearLayout);
        BackendServer.setReachable(true);

        click(row(members, "Ivy"));
        ChatroomSingleDialog member = fragment(ChatroomSingleDialog.class);
        // mChatObject is private, so fieldOf reads it; once it is set, message opens Ivy's room.
        waitUntil("Ivy's chat found", () -> fieldOf(member, "mChatObject") != null);
        click(R.id.frameLayout_message);
        ChatRoomActivity ivy = waitFor(ChatRoomActivity.class);
        assertEquals("Ivy", ((TextView) ivy.findViewById(R.id.textView_name)).getText().toString());
        pressBack();
        waitFor(ChatRoomSettingsGroupActivity.class);
        click(R.id.frameLayout_profile);
        assertEquals(Integer.toString(BackendServer.seedUserId("Ivy")), waitFor(ProfileDeerActivity.class).getIntent().getStringExtra("EXTRAS_USER_ID"));
        pressBack();

        waitFor(ChatRoomSettingsGroupActivity.class);
        click(R.id.linearLayout_leave);
        // button1 confirms the leave.
        click(android.R.id.button1);
        waitFor(HomeActivity.class);
        assertEquals(2, rosters().length()); // our own group and Ivy
    }

    @Test
    public void ourGroupsChatOffersDismissWhichEndsTheGroupAndItsChat() throws Exception {
        signIn();
        api(me, "group/invite", "users", "1000000000001,1000000000006");
        openRoom("Mia & Jason");
        click(R.id.imageView_menu);
        ChatRoomSettingsGroupActivity settings = waitFor(ChatRoomSettingsGroupActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.linearLayout_leave).getVisibility());
        // Our group's chat hides leave and the member list and offers dismiss.
        assertEquals(View.GONE, settings.findViewById(R.id.recyclerView).getVisibility());
        click(R.id.linearLayout_dismiss);
        click(android.R.id.button1);
        waitFor(HomeActivity.class);
        // Dismissing removes the group's chat and the group itself.
        assertEquals(0, rosters().length());
        assertEquals(0, api(me, "group").getInt("has_group"));
    }

    /** Picks an option in the mute sheet and waits for the sheet to close after telling the server. */
    private void mute(FragmentActivity settings, int option) {
        // The sheet is opened only when the option is not already on screen, so callers can pick
        // options with the sheet open or closed.
        if (findView(option) == null || !findView(option).isShown()) click(R.id.linearLayout_notifications);
        click(option);
        // The sheet is a fragment of the settings screen; an empty fragment list means it has
        // closed.
        waitUntil("the sheet closed", () -> settings.getSupportFragmentManager().getFragments().isEmpty());
    }

    private JSONObject roster() throws Exception {
        // The first roster; the test that calls this has a single chat.
        return rosters().getJSONObject(0);
    }

    private JSONArray rosters() throws Exception {
        return api(me, "chat/roster").getJSONArray("rosters");
    }

    private static Object fieldOf(Object object, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; any
            // reflection failure becomes an AssertionError.
            java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
