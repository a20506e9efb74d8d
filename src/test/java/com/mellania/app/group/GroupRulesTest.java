/*
 * Checks the rules behind group mode at two levels. End to end, backend calls by seed users move
 * one user between group states, and the tests check which screen and which guide the app shows
 * and how the group like limit acts. Directly, the tests fill GroupProfile and UserProfile stores
 * and call GroupCardAdapter, GroupLocationPopupWindow and a fragment's onActivityResult without
 * going through the full flow.
 */
package com.mellania.app.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;

import com.mellania.app.R;
import com.mellania.app.activity.NoConnectionActivity;
import com.mellania.app.adapter.viewpager.GroupCardAdapter;
import com.mellania.app.dialog.GroupTutorCreateDialog;
import com.mellania.app.dialog.GroupTutorDialog;
import com.mellania.app.dialog.MatchGroupDialog;
import com.mellania.app.dialog.OutOfLikeDialog;
import com.mellania.app.fragment.FlipGroupEmptyFragment;
import com.mellania.app.fragment.FlipGroupInviteListFragment;
import com.mellania.app.fragment.FlipGroupWaitFragment;
import com.mellania.app.fragment.NoLocationFragment;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.PreferenceUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.app.view.GroupLocationPopupWindow;
import com.mellania.backend.BackendServer;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules group mode rests on: the router's branches, the group like limit, the group filters. */
public class GroupRulesTest extends GroupSteps {

    @Test
    public void routerFollowsTheGroupStateAndShowsEachGuideOnce() throws Exception {
        // session only stores Ryan's login and the group page. Unlike startAs it leaves the guides
        // unmarked, so they still show.
        int ryan = session("Ryan");
        // Ryan is in Kevin's full group, so Mia's invitation waits.
        api(BackendServer.seedUserId("Mia"), "group/invite", "users", facebookId("Ryan"));
        launchApp();
        waitSubscribed(ryan);
        // Cards show because Ryan's group is full, and Mia's pending invitation stays hidden.
        waitForCards();
        ViewPager guide = (ViewPager) view(R.id.viewPager); // the group guide, read to its end
        // Jumping to the guide's last page brings up its done button, and with the guide finished
        // no create prompt follows while Ryan has a group.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        click(R.id.textView_done);
        assertNull(fragment(GroupTutorCreateDialog.class));

        api(BackendServer.seedUserId("Kevin"), "group/dismiss");
        // Kevin's dismiss frees Ryan, and the waiting invitation comes up in the list.
        waitForFragment(FlipGroupInviteListFragment.class);
        waitUntil("Mia's invitation listed", () -> findView(R.id.textView_reject) != null);
        click(R.id.textView_reject);
        waitForFragment(FlipGroupEmptyFragment.class);
        // On the empty page only the create prompt appears, because the group guide was read
        // before and shows just once.
        assertNotNull(fragment(GroupTutorCreateDialog.class));
        assertNull(fragment(GroupTutorDialog.class));

        // Leo takes Ryan in: two members wait for a third.
        api(BackendServer.seedUserId("Leo"), "group/invite", "users", facebookId("Ryan"));
        waitForFragment(FlipGroupWaitFragment.class);
    }

    @Test
    public void routerWithoutLocation() {
        // With location off, the router shows the no-location page rather than any group page.
        setLocationEnabled(false);
        startAs("Mia");
        waitForFragment(NoLocationFragment.class);
    }

    @Test
    public void routerWhenTheServerRefuses() {
        session("Mia");
        // Replacing the stored session with a value the server refuses sends the app to
        // NoConnectionActivity.
        UserProfile.setSession(app, "expired");
        launchApp();
        waitFor(NoConnectionActivity.class);
    }

    @Test
    public void someoneWaitingForARandomGroupCannotAskAgain() {
        startAs("Leo");
        waitForFragment(FlipGroupEmptyFragment.class);
        // Leo is already queued in the seed data, so the random button is disabled and its label
        // shows the waiting text.
        assertFalse(view(R.id.linearLayout_random).isEnabled());
        assertEquals(app.getString(R.string.fragment_flip_team_empty_random_wait), text(R.id.textView_random));
    }

    @Test
    public void groupLikeLimit() throws Exception {
        // Setting the count to the limit minus one leaves exactly one like allowed.
        UserProfile.setSwipeCountGroup(app, UserProfile.getSwipeLimitGroup(app) - 1);
        int leo = startFullGroup();
        waitForCards();
        // The last like allowed goes out (Ivy's group likes back) and reaches the limit.
        click(R.id.frameLayout_circle);
        waitForFragment(MatchGroupDialog.class);
        // After the last allowed like, the out-of-like dialog is available under the group limit
        // key.
        assertTrue(OutOfLikeDialog.isAvailable(app, "PREF_KEY_SWIPE_LIMIT_GROUP"));
        click(R.id.linearLayout_keep_looking);

        String kevins = "Kevin, Ryan, Chloe";
        waitUntil("Kevin's group on top", () -> kevins.equals(topCardName()));
        click(R.id.frameLayout_circle);
        waitForFragment(OutOfLikeDialog.class);
        // The like is refused: Kevin's card stays on top and the server still lists one group for
        // Leo.
        assertEquals(kevins, topCardName());
        assertEquals(1, api(leo, "players").getJSONArray("groups").length());
        click(R.id.textView_ok);

        // Twelve hours on, liking is open again.
        UserProfile.setSwipeLimitReachGroup(app, System.currentTimeMillis() - 13 * 3600 * 1000L);
        // The reach time is set 13 hours back (13 × 3600 × 1000 = 46,800,000 ms), past the
        // twelve-hour window, so this like goes out and Leo's group list empties. json(...) wraps
        // the throwing api call so it can run inside the condition.
        click(R.id.frameLayout_circle);
        waitUntil("Kevin's group liked", () -> json(() -> api(leo, "players").getJSONArray("groups")).length() == 0);
    }

    private String topCardName() {
        // topCardName waits for a selected card on each call, so it can be polled inside
        // waitUntil.
        View card = waitForCards().getSelectedView();
        return ((TextView) card.findViewById(R.id.textView_name)).getText().toString();
    }

    @Test
    public void groupFiltersFromTheGroupReplyAreWhatGroupPreferencesSend() {
        assertEquals("0", PreferenceUtil.getGroupShowGender(app)); // nothing stored yet
        // One saved group reply fills the id, age, distance, gender and location-member
        // preferences together.
        GroupProfile.saveDetails(app, "{\"id\":5,\"age_range\":\"21-34\",\"show_gender\":101,\"distance_filter\":40,"
                + "\"location_member_id\":\"7\",\"members\":[{\"id\":3},{\"id\":7}]}");
        assertEquals("5", GroupProfile.getId(app));
        assertEquals("21-34", PreferenceUtil.getGroupAge(app));
        assertEquals("40", PreferenceUtil.getGroupDistance(app));
        assertEquals("101", PreferenceUtil.getGroupShowGender(app));
        assertEquals("7", PreferenceUtil.getGroupLocation(app));
        // Each combination of the three gender digits is checked. Comparing parsed integers keeps
        // the check independent of any zero padding in the stored text.
        for (int digits : new int[]{1, 10, 11, 100, 110, 111}) {
            GroupProfile.saveDetails(app, "{\"age_range\":\"18-55\",\"show_gender\":" + digits + "}");
            assertEquals(digits, Integer.parseInt(PreferenceUtil.getGroupShowGender(app)));
        }
    }

    @Test
    public void aCardAveragesItsOwnMembersAndARecycledCardKeepsNoOtherPhoto() throws Exception {
        GroupCardAdapter adapter = new GroupCardAdapter();
        // The first card's ages 21, 24 and 27 average to 24. The second card's 30 and 32 average
        // to 31.
        adapter.add(new JSONArray("[{\"members\":[{\"name\":\"A\",\"age\":21},{\"name\":\"B\",\"age\":24},{\"name\":\"C\",\"age\":27}]},"
                + "{\"members\":[{\"name\":\"D\",\"age\":30},{\"name\":\"E\",\"age\":32}]}]"));
        FrameLayout parent = new FrameLayout(app);
        View card = adapter.getView(0, null, parent);
        ImageView third = (ImageView) card.findViewById(R.id.imageView_profile_3);
        waitUntil("the third photo", () -> third.getDrawable() != null);
        assertEquals(app.getString(R.string.fragment_flip_team_average_age, 24), ((TextView) card.findViewById(R.id.textView_average_age)).getText().toString());

        // Passing the first card as the convertView must hand back that same view, rebound to the
        // second group.
        assertSame(card, adapter.getView(1, card, parent));
        assertEquals(app.getString(R.string.fragment_flip_team_average_age, 31), ((TextView) card.findViewById(R.id.textView_average_age)).getText().toString());
        idle();
        // The second group has only two members, so once pending loads run, the reused card's
        // third photo is cleared rather than still showing C.
        assertNull(third.getDrawable());
    }

    @Test
    public void aGameRequestSentFromAGroupPageInvitesItsRecipients() throws Exception {
        int me = signIn();
        click(R.id._switch);
        FlipGroupEmptyFragment page = waitForFragment(FlipGroupEmptyFragment.class);
        // The request code is the Facebook SDK's GameRequest offset, and the recipients are Mia
        // and Jason.
        page.onActivityResult(CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS, new ArrayList<>(List.of(facebookId("Mia"), facebookId("Jason")))));
        // group(me) stays null until a group exists, and the group is complete with three members:
        // the device user plus the two recipients.
        waitUntil("Mia and Jason in our group", () -> group(me) != null && group(me).optJSONArray("members").length() == 3);
    }

    @Test
    public void locationPopupOffersOnlyMembers() {
        // With user 3 and members 3 and 7, item 1 is the user and item 2 the other member. Item 2
        // is ticked as the location member, 7, and item 3 is gone because there are only two
        // members.
        UserProfile.setUserId(app, "3");
        GroupProfile.saveDetails(app, "{\"age_range\":\"18-55\",\"location_member_id\":\"7\",\"members\":[{\"id\":3},{\"id\":7}]}");
        GroupLocationPopupWindow popup = new GroupLocationPopupWindow(app);
        popup.buildGroupLocations();
        assertEquals("3", popup.findViewById(R.id.view_item_1).getTag());
        assertEquals("7", popup.findViewById(R.id.view_item_2).getTag());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.view_item_2).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.view_item_2).findViewById(R.id.imageView_tick).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.view_item_3).getVisibility());
    }
}
