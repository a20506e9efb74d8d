/*
 * Drives the single-card swipe screen end to end while signed in as Alex, asserting which dialog,
 * screen or top card follows each like, dislike, tap or settings pick. Several tests first call
 * TutorShownRecord.isShown for a first-like or first-dislike key, or write counters through
 * UserProfile, and then expect the swipes below to go through without that confirmation or to
 * reach a set swipe count. Each test starts from signInToCards, and dislikeTopCard is the shared
 * step that waits for the card to change before any prompt is checked.
 */
package com.mellania.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.ChatRoomActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.MyCreditActivity;
import com.mellania.app.activity.MySnapmatchActivity;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.activity.ProfileDeerActivity;
import com.mellania.app.activity.ProfileMeActivity;
import com.mellania.app.dialog.BlockFriendsDialog;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.dialog.ConnectIgDialog;
import com.mellania.app.dialog.IntroduceYourselfDialog;
import com.mellania.app.dialog.MatchSingleDialog;
import com.mellania.app.dialog.OutOfLikeDialog;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.UserProfile;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Swiping single cards, signed in as Alex: the seed cards come as Emma (who sent a
 * snapmatch, so she is first), Mia, Chloe, Ivy, ...; Emma, Mia and Chloe already like Alex.
 */
public class FlipSingleFragmentTest extends SwipeScreenTestCase {

    @Test
    public void swipingRightOnSomeoneWhoLikesUsMatchesAndStartChatOpensTheChat() {
        signInToCards();
        assertEquals("Emma", topCard());

        // A rightward drag of 400 likes Emma, the top card; because she already likes Alex,
        // confirming the first-like dialog leads straight to the match dialog.
        drag(400);
        waitUntil("the first-like confirmation", () -> fragment(ConfirmDialog.class) != null);
        click(findView(android.R.id.button1));
        waitUntil("the match", () -> fragment(MatchSingleDialog.class) != null);
        click(R.id.linearLayout_start_chat);

        ChatRoomActivity chat = waitFor(ChatRoomActivity.class);
        assertEquals("Emma", ((TextView) chat.findViewById(R.id.textView_name)).getText().toString());
    }

    @Test
    public void theFirstLikeAndTheFirstDislikeAskOnlyOnce() {
        signInToCards();

        // The first like is cancelled with button2, so Emma stays on top and the next like goes
        // through without a second question; the dislike half repeats this with button1
        // confirming.
        click(R.id.frameLayout_circle);
        waitUntil("the like confirmation", () -> fragment(ConfirmDialog.class) != null);
        click(findView(android.R.id.button2));
        waitUntil("Emma back on top", () -> fragment(ConfirmDialog.class) == null && "Emma".equals(topCard()));
        click(R.id.frameLayout_circle);
        waitUntil("Emma liked without asking", () -> "Mia".equals(topCard()));
        assertNull(fragment(ConfirmDialog.class));

        drag(-400);
        waitUntil("the dislike confirmation", () -> fragment(ConfirmDialog.class) != null);
        click(findView(android.R.id.button1));
        waitUntil("Mia disliked", () -> "Chloe".equals(topCard()));
        click(R.id.frameLayout_cross);
        waitUntil("Chloe disliked without asking", () -> "Ivy".equals(topCard()));
        assertNull(fragment(ConfirmDialog.class));
    }

    @Test
    public void reachingTheLikeLimitBlocksLikesForTwelveHours() {
        signInToCards();
        // The result is ignored; the test relies on this call to skip the first-like confirmation,
        // since the like below waits for a match and not for a ConfirmDialog.
        TutorShownRecord.isShown(app, "PREF_KEY_FIRST_LIKE_DIALOG_SHOWN");
        // One like is left before the limit, so liking Emma uses it and the like on Mia is refused
        // with the out-of-likes dialog.
        UserProfile.setSwipeCountSingle(app, UserProfile.getSwipeLimitSingle(app) - 1);

        click(R.id.frameLayout_circle);
        waitUntil("the last like's match", () -> fragment(MatchSingleDialog.class) != null);
        click(R.id.linearLayout_keep_looking);
        waitUntil("Mia on top", () -> fragment(MatchSingleDialog.class) == null && "Mia".equals(topCard()));

        click(R.id.frameLayout_circle);
        waitUntil("the out-of-likes dialog", () -> fragment(OutOfLikeDialog.class) != null);
        waitUntil("Mia back on top", () -> "Mia".equals(topCard()));
        assertNull("no like went out", fragment(MatchSingleDialog.class));
        click(fragment(OutOfLikeDialog.class).getDialog().findViewById(R.id.textView_ok));
        waitUntil("the out-of-likes dialog closed", () -> fragment(OutOfLikeDialog.class) == null);

        // Setting the limit-reached time to 12 h plus 1 s ago (43,201,000 ms back) ends the block,
        // so the next like on Mia goes out and matches.
        UserProfile.setSwipeLimitReachSingle(app, System.currentTimeMillis() - 12 * 3600 * 1000L - 1000);
        click(R.id.frameLayout_circle);
        waitUntil("Mia liked back: a match", () -> fragment(MatchSingleDialog.class) != null && "Chloe".equals(topCard()));
        assertNull(fragment(OutOfLikeDialog.class));
    }

    @Test
    public void promptsComeBySwipeCountAndOnlyForWhatTheProfileLacks() throws Exception {
        signInToCards();
        TutorShownRecord.isShown(app, "PREF_KEY_FIRST_DISLIKE_DIALOG_SHOWN");
        // A like count of 2 makes this dislike the 3rd swipe; later counts of 8, 19 and 34 make
        // the 9th, 20th and 35th.
        UserProfile.setLikeCount(app, 2);
        dislikeTopCard();
        assertNotNull("3rd swipe: hide from Facebook friends", fragment(BlockFriendsDialog.class));

        UserProfile.setLikeCount(app, 8);
        dislikeTopCard();
        assertNotNull("9th swipe: the snapmatch intro", popup(R.id.linearLayout_try));

        // the profile as the settings page saved it, with an about text and Instagram connected
        waitUntil("the saved profile", () -> FileUtil.readFileAsJSONObject(app, "MyProfile.json").has("user"));
        JSONObject profile = FileUtil.readFileAsJSONObject(app, "MyProfile.json");
        profile.getJSONObject("user").put("about", "Designer who likes hiking").put("instagram_token", "token");
        FileUtil.writeToFile(app, profile.toString(), "MyProfile.json");
        // With an about text and an Instagram token saved, the 20th and 35th swipes are expected
        // to show no introduce-yourself or connect-Instagram prompt.
        UserProfile.setLikeCount(app, 19);
        dislikeTopCard();
        assertNull(fragment(IntroduceYourselfDialog.class));
        UserProfile.setLikeCount(app, 34);
        dislikeTopCard();
        assertNull(fragment(ConnectIgDialog.class));

        profile.getJSONObject("user").put("instagram_token", JSONObject.NULL);
        FileUtil.writeToFile(app, profile.toString(), "MyProfile.json");
        // The count is set back to 34 so this dislike is again the 35th swipe; only the cleared
        // instagram_token differs from the earlier try.
        UserProfile.setLikeCount(app, 34);
        dislikeTopCard();
        assertNotNull("35th swipe: connect Instagram", fragment(ConnectIgDialog.class));
    }

    @Test
    public void aLikeOnTheTappedCardsProfileIsGivenToTheCard() {
        signInToCards();
        TutorShownRecord.isShown(app, "PREF_KEY_FIRST_LIKE_DIALOG_SHOWN");
        TutorShownRecord.isShown(app, "PREF_KEY_FIRST_DISLIKE_DIALOG_SHOWN");
        dislikeTopCard(); // Emma: a tap on her card shows her snapmatch

        // A drag of 0 is a tap on Mia's card; liking from her profile screen should like the card
        // itself, giving a match and bringing Chloe on top.
        drag(0);
        waitFor(ProfileDeerActivity.class);
        click(R.id.relativeLayout_like);
        waitFor(HomeActivity.class);
        waitUntil("Mia liked back: a match", () -> fragment(MatchSingleDialog.class) != null && "Chloe".equals(topCard()));
    }

    @Test
    public void withNoMoreCardsTheEmptyPageShows() {
        signInToCards();
        TutorShownRecord.isShown(app, "PREF_KEY_FIRST_DISLIKE_DIALOG_SHOWN");
        // Each poll dislikes the top card if there is one, so the cards are used up until the
        // empty fragment replaces the single one; the first-dislike confirmation is skipped above.
        waitUntil("the empty page", () -> {
            if (topCard() != null) findView(R.id.frameLayout_cross).performClick();
            return fragment(FlipEmptyFragment.class) != null;
        });
        assertNull(fragment(FlipSingleFragment.class));
    }

    @Test
    public void theSettingsPopupOpensProfilePreferencesCreditsAndSnapmatches() {
        signInToCards();
        // The two arrays pair up by index: each popup item must open the screen at the same
        // position.
        int[] items = {R.id.linearLayout_profile, R.id.linearLayout_settings, R.id.linearLayout_credit, R.id.linearLayout_deers};
        Class<?>[] screens = {ProfileMeActivity.class, PreferenceActivity.class, MyCreditActivity.class, MySnapmatchActivity.class};
        for (int i = 0; i < items.length; i++) {
            Class<?> screen = screens[i];
            // Each round opens the settings popup again, then backs out to HomeActivity so the
            // next item is picked from the cards page.
            click(R.id.frameLayout_settings);
            click(popup(items[i]));
            waitUntil(screen.getSimpleName() + " on screen", () -> screen.isInstance(top()));
            pressBack();
            waitFor(HomeActivity.class);
        }
    }

    @Test
    public void theGroupSideStaysChosenOnTheNextOpen() {
        signInToCards();
        // Flipping the switch leaves the single side; after leaving and relaunching, the switch
        // must still be checked and no single fragment shown.
        click(R.id._switch);
        waitUntil("the group side", () -> fragment(FlipSingleFragment.class) == null);
        pressBack();

        launchApp();
        waitFor(HomeActivity.class);
        assertTrue(((Switch) view(R.id._switch)).isChecked());
        assertNull(fragment(FlipSingleFragment.class));
    }

    /**
     * Waits until the top card's name changes, then lets pending work run so a prompt raised by
     * this swipe is already showing when the caller checks for it.
     */
    private void dislikeTopCard() {
        String name = topCard();
        click(R.id.frameLayout_cross);
        waitUntil(name + " disliked", () -> !name.equals(topCard()));
        idle();
    }
}
