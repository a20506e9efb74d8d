/*
 * Drives group mode end to end through the screens while the backend server plays the other users.
 * Each test calls the backend api as a seed user (invite, dismiss, random, setting) and then waits
 * for the screen the app should show. Tests start either from a fresh sign-in or from
 * startFullGroup, which puts Leo, Mia and Jason in one group before the app starts. Each test then
 * checks the screen and, through api or group, the state the server holds.
 */
package com.mellania.app.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.GroupInviteActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.activity.ProfileGroupOurActivity;
import com.mellania.app.activity.ProfileGroupSnapmatchActivity;
import com.mellania.app.dialog.AlertDialog;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.dialog.GroupFormedDialog;
import com.mellania.app.dialog.GroupInviteDialog;
import com.mellania.app.dialog.GroupTutorCreateDialog;
import com.mellania.app.dialog.GroupTutorDialog;
import com.mellania.app.dialog.MatchGroupDialog;
import com.mellania.app.fragment.FlipEmptyFragment;
import com.mellania.app.fragment.FlipGroupEmptyFragment;
import com.mellania.app.fragment.FlipGroupInviteListFragment;
import com.mellania.app.fragment.FlipGroupWaitFragment;
import com.mellania.app.service.gcm.GCMMessageListenerService;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Group mode as a user goes through it, from the single/group switch on the swipe screen. */
public class GroupModeTest extends GroupSteps {

    @Test
    public void createGroupByInvitingFacebookFriends() {
        // signIn returns only once the app listens on its Pusher channel, so the push and backend
        // events later in the test reach it.
        signIn();
        click(R.id._switch);
        waitForFragment(FlipGroupEmptyFragment.class);
        // A freshly signed-in user has seen neither group guide, so both dialogs lie over the
        // empty group page.
        assertNotNull("the group guide", fragment(GroupTutorDialog.class));
        assertNotNull("the create prompt", fragment(GroupTutorCreateDialog.class));

        click(R.id.textView_create); // the prompt's button, handed on to the page
        GroupInviteActivity invite = waitFor(GroupInviteActivity.class);
        click(R.id.textView_invite);
        FacebookActivity facebook = waitFor(FacebookActivity.class);
        // The Facebook friend picker is reached by child index: content child 0 is the root, its
        // child 1 the friend list, and its child 2 a group whose child 1 is clicked to finish the
        // pick. Any layout change there breaks these lookups.
        ViewGroup root = (ViewGroup) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
        ListView friends = (ListView) root.getChildAt(1);
        waitUntil("Mia and Jason to pick", () -> friends.getCount() == 2);
        // Positions 0 and 1 pick the two friends the wait above counted.
        friends.performItemClick(null, 0, 0);
        friends.performItemClick(null, 1, 1);
        click(((ViewGroup) root.getChildAt(2)).getChildAt(1));

        // Both are seed users who accept at once: the list shows them in the group.
        RecyclerView invited = (RecyclerView) invite.findViewById(R.id.recyclerView);
        // Checking top() == invite makes sure the picker has closed and the invite screen is in
        // front again before its list is read.
        waitUntil("both friends listed", () -> top() == invite && invited.getChildCount() == 2);
        // Only the second row's status is checked, against the resource string rather than literal
        // text.
        assertEquals(app.getString(R.string.activity_group_invite_status_grouped),
                ((TextView) invited.getChildAt(1).findViewById(R.id.textView_status)).getText().toString());

        // A push that someone joined closes the screen; the formed group waits on the swipe screen.
        startService(new Intent(app, GCMMessageListenerService.class).setAction("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "3").putExtra("message", "{\"en\":\"Jason joined your group\"}"));
        // The service intent imitates a GCM receive of type "3" carrying the message JSON.
        // HomeActivity coming back shows the handler closed the invite screen, and waitForCards
        // then needs a selected card in the swipe stack.
        waitFor(HomeActivity.class);
        waitForFragment(GroupFormedDialog.class);
        waitForCards();
    }

    @Test
    public void answerInvitationsInTheDialogAndTheList() throws Exception {
        // me is the device user's backend id, used to read its own invitations from the server.
        int me = signIn();
        int mia = BackendServer.seedUserId("Mia");

        // Away from the group page an invitation comes as a dialog.
        api(mia, "group/invite", "users", BackendServer.DEVICE_FACEBOOK_ID);
        // The user is still on the single swipe page, so the invitation arrives as a dialog.
        waitForFragment(GroupInviteDialog.class);
        click(R.id.textView_reject);
        waitUntil("the dialog closed", () -> fragment(GroupInviteDialog.class) == null);
        // Rejecting must also reach the server: the invitations array read as the device user is
        // empty.
        assertEquals(0, api(me, "group").getJSONArray("invitations").length());

        // On the group page it comes into the invitation list.
        click(R.id._switch);
        waitForFragment(FlipGroupEmptyFragment.class);
        // After the switch, Mia's second invitation replaces the empty page with the invitation
        // list.
        api(mia, "group/invite", "users", BackendServer.DEVICE_FACEBOOK_ID);
        waitForFragment(FlipGroupInviteListFragment.class);
        waitUntil("Mia's invitation listed", () -> findView(R.id.textView_accept) != null);
        click(R.id.textView_accept);
        // Accepting makes a group of two, Mia and the device user, which the app shows as the
        // waiting page.
        waitForFragment(FlipGroupWaitFragment.class);

        // Mia's invite of Jason brings the group to three members, which the app shows as formed
        // and then as cards.
        api(mia, "group/invite", "users", facebookId("Jason"));
        waitForFragment(GroupFormedDialog.class);
        waitForCards();
    }

    @Test
    public void joinRandomGroup() throws Exception {
        // Sophie leaves the random queue for Jason's group: Leo waits alone.
        int jason = BackendServer.seedUserId("Jason");
        api(jason, "group/invite", "users", facebookId("Sophie"));
        // Mia starts with the guides marked as seen and lands on the empty group page. Asking for
        // a random group puts her in the queue with Leo, and the AlertDialog follows.
        startAs("Mia");
        waitForFragment(FlipGroupEmptyFragment.class);
        click(R.id.linearLayout_random);
        waitForFragment(AlertDialog.class);

        // Jason quits his group and joins the queue: the third one forms the group.
        api(jason, "group/dismiss");
        // The order matters: Jason must dismiss his group before calling group/random, and then he
        // becomes the third one in the queue.
        api(jason, "group/random");
        waitForFragment(GroupFormedDialog.class);
        waitForCards();
    }

    @Test
    public void waitForMembersThenQuit() throws Exception {
        int mia = BackendServer.seedUserId("Mia");
        api(mia, "group/invite", "users", facebookId("Leo"));
        startAs("Mia");
        // Two members, Mia and Leo, are short of a full group, so the waiting page shows Leo as
        // the member.
        waitForFragment(FlipGroupWaitFragment.class);
        assertEquals("Leo", text(R.id.textView_name_member));

        // our group of two is edited: done saves it
        launch(new Intent(app, ProfileGroupOurActivity.class));
        // Done on our group's profile saves it and returns to HomeActivity with the group
        // unchanged.
        click(R.id.textView_done);
        waitFor(HomeActivity.class);

        click(R.id.textView_invite);
        waitFor(GroupInviteActivity.class);
        // Backing out of the invite screen returns home without inviting anyone.
        pressBack();
        waitFor(HomeActivity.class);

        click(R.id.textView_quit);
        waitForFragment(FlipGroupEmptyFragment.class);
        // Quitting must reach the server as well: has_group reads 0.
        assertEquals(0, api(mia, "group").getInt("has_group"));
    }

    @Test
    public void likeUntilMatchThenChatDislikeTheRestToTheEmptyPage() throws Exception {
        // Ivy has taken her photos down: her member entry comes without an avatar
        int ivy = BackendServer.seedUserId("Ivy");
        // The avatars are read once into a JSONArray, so deleting each photo by id inside the loop
        // does not shift the indices being walked.
        JSONArray photos = api(ivy, "profile").getJSONObject("user").getJSONArray("avatars");
        for (int i = 0; i < photos.length(); i++) api(ivy, "profile/delete_photo", "id", photos.getJSONObject(i).getString("id"));
        startFullGroup();
        // Ivy, Grace & Emma like every group back.
        drag(waitForCards().getSelectedView(), 400);
        // The 400 px drag to the right likes the top card, Ivy's group, and because that group
        // likes back the match dialog follows.
        waitForFragment(MatchGroupDialog.class);
        click(R.id.linearLayout_start_chat);
        ChatRoomActivity chat = waitFor(ChatRoomActivity.class);
        // The chat room details travel as a JSON string in the EXTRAS_CHATROOM_INFO extra, and the
        // room name joins the members as "Ivy , Grace & Emma".
        JSONObject room = new JSONObject(chat.getIntent().getStringExtra("EXTRAS_CHATROOM_INFO"));
        assertEquals("Ivy , Grace & Emma", room.getString("name"));
        pressBack();
        waitFor(HomeActivity.class);

        // With Ivy's group matched, one of the two seed groups is left. The cross dislikes it and
        // the empty page appears, offering the location action.
        click(R.id.frameLayout_cross);
        waitForFragment(FlipEmptyFragment.class);
        assertEquals(app.getString(R.string.fragment_flip_empty_location), text(R.id.textView_action));
    }

    @Test
    public void tapCardOpensTheTappedMemberAndLikesFromThere() throws Exception {
        startFullGroup();
        View card = waitForCards().getSelectedView();
        // A zero-length drag is a tap. Landing on the third photo opens the group profile at its
        // third member, Emma.
        drag(card.findViewById(R.id.imageView_profile_3), 0);
        waitFor(ProfileGroupSnapmatchActivity.class);
        assertTrue(text(R.id.textView_name_age).startsWith("Emma"));
        // Tapping the first photo switches the shown member to Ivy within the same activity.
        click(R.id.imageView_profile_1);
        assertTrue(text(R.id.textView_name_age).startsWith("Ivy"));

        click(R.id.relativeLayout_like);
        // The first group like asks for confirmation, and button1 is the dialog's positive button.
        waitForFragment(ConfirmDialog.class);
        click(android.R.id.button1);
        waitFor(HomeActivity.class);
        waitForFragment(MatchGroupDialog.class);
    }

    @Test
    public void theFirstDislikeIsConfirmedAfterAFirstLike() throws Exception {
        TutorShownRecord.isShown(app, "PREF_KEY_GROUP_FIRST_LIKE_SHOWN"); // a first like was confirmed before
        startFullGroup();
        drag(waitForCards().getSelectedView().findViewById(R.id.imageView_profile_1), 0);
        waitFor(ProfileGroupSnapmatchActivity.class);
        click(R.id.relativeLayout_dislike);
        // Because a first like is on record, the first dislike also asks for confirmation before
        // the app returns home.
        waitForFragment(ConfirmDialog.class);
        click(android.R.id.button1);
        waitFor(HomeActivity.class);
    }

    @Test
    public void locationPopupPicksTheMemberWhoseLocationTheGroupUses() throws Exception {
        int leo = startFullGroup();
        waitForCards();
        click(R.id.frameLayout_locations);
        // Item 1 carries the tick as the member whose location the group uses when the cards first
        // load.
        assertEquals(View.VISIBLE, view(R.id.view_item_1).findViewById(R.id.imageView_tick).getVisibility());
        // Item 2 stands for Mia here, as the wait below shows. Picking it must update both the
        // stored group details and the server's group as read by Leo.
        click(R.id.view_item_2);
        String mia = Integer.toString(BackendServer.seedUserId("Mia"));
        waitUntil("the group on Mia's location", () -> mia.equals(GroupProfile.getDetails(app).optString("location_member_id")));
        assertEquals(mia, group(leo).getString("location_member_id"));
    }

    @Test
    public void settingsPopupEditsOurGroupItsPreferencesAndDismissesIt() throws Exception {
        int leo = startFullGroup();
        waitForCards();
        click(R.id.frameLayout_settings);
        click(R.id.linearLayout_profile);
        waitFor(ProfileGroupOurActivity.class);
        drag(view(R.id.imageView_profile_1), -60);
        click(R.id.textView_done);
        waitFor(HomeActivity.class);
        // Saving after the -60 px drag of the first photo is seen once the refetched details give
        // member 0 a positive "left".
        waitUntil("our group refetched", () -> GroupProfile.getDetails(app).optJSONArray("members").optJSONObject(0).optDouble("left") > 0);

        // Mia changes the age range on the server behind the app. Pressing done in preferences
        // sends the app's stored values, so the server ends with 18-55 and Leo as updated_by.
        api(BackendServer.seedUserId("Mia"), "group/setting", "age_range", "20-30");
        click(R.id.frameLayout_settings);
        click(R.id.linearLayout_settings);
        waitFor(PreferenceActivity.class);
        click(R.id.textView_done);
        waitFor(HomeActivity.class);
        assertEquals("18-55", group(leo).getString("age_range"));
        assertEquals(leo, group(leo).getInt("updated_by"));

        click(R.id.frameLayout_settings);
        click(R.id.linearLayout_dismiss);
        // Dismissing needs a confirmation. After it, the empty page returns and the server reports
        // no group.
        waitForFragment(ConfirmDialog.class);
        click(android.R.id.button1);
        waitForFragment(FlipGroupEmptyFragment.class);
        assertEquals(0, api(leo, "group").getInt("has_group"));
    }
}
