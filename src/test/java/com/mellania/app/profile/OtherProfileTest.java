/*
 * Opens ProfileDeerActivity in its two ways and checks what each way shows and how it ends. By
 * EXTRAS_USER_ID the activity loads the user from the server, and by EXTRAS_DATA it shows JSON the
 * test fetched first. The expected counts (one mutual friend, six Instagram photos) come from
 * Chloe's seed data on the backend server.
 */
package com.mellania.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.ProfileDeerActivity;
import com.mellania.app.activity.base.SnapmatchProfileActivity;
import com.mellania.app.dialog.OutOfSnapmatchDialog;
import com.mellania.app.util.UserProfile;
import com.mellania.backend.BackendServer;

import org.junit.Test;

/** Another user's profile, by id (from a chat) and by data (from a card). */
public class OtherProfileTest extends SignedInTestCase {

    @Test
    public void profileByIdShowsMutualFriendsAndInstagramAndReports() throws Exception {
        signIn();
        launch(new Intent(app, ProfileDeerActivity.class)
                .putExtra(ProfileDeerActivity.EXTRAS_USER_ID, Integer.toString(BackendServer.seedUserId("Chloe"))));
        waitUntil("the profile loaded", () -> view(R.id.frameLayout_loading).getVisibility() == View.GONE);
        assertTrue(text(R.id.textView_name_age).startsWith("Chloe / "));
        // Opened by id, the profile hides the like button.
        assertEquals(View.GONE, view(R.id.relativeLayout_like).getVisibility());
        assertEquals("1 mutual friends", text(R.id.textView_mutual_fds));
        RecyclerView friends = (RecyclerView) view(R.id.recyclerView);
        waitUntil("the mutual friend", () -> friends.getChildCount() == 1);
        assertEquals("Mia", ((TextView) friends.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
        RecyclerView instagram = (RecyclerView) view(R.id.recyclerView_instagram);
        // Instagram photos load on their own, so the test waits until the adapter holds all six.
        waitUntil("Chloe's Instagram photos", () -> instagram.getAdapter() != null && instagram.getAdapter().getItemCount() == 6);

        click(R.id.imageView_menu);
        tap(R.id.frameLayout_report);
        tap(R.id.linearLayout_scam);
        // A report on the scam item counts as accepted once the success layout becomes visible.
        waitUntil("the report accepted", () -> view(R.id.linearLayout_success).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cardProfileReturnsLikeAndWinkNeedsCredits() throws Exception {
        signIn();
        // The deer object is fetched as the signed-in user, with user_uid set to its Facebook id,
        // and passed on as a JSON string.
        String deer = api(me(), "player/" + BackendServer.seedUserId("Mia") + "/profile", "user_uid", UserProfile.getFbId(app))
                .getJSONObject("deer").toString();
        Activity profile = launch(new Intent(app, ProfileDeerActivity.class).putExtra(ProfileDeerActivity.EXTRAS_DATA, deer));
        assertTrue(text(R.id.textView_name_age).startsWith("Mia / "));

        click(R.id.relativeLayout_wink);
        // Without credits, wink opens OutOfSnapmatchDialog as the first fragment and leaves the
        // profile open.
        assertTrue(((FragmentActivity) profile).getSupportFragmentManager().getFragments().get(0) instanceof OutOfSnapmatchDialog);
        assertFalse(profile.isFinishing());

        click(R.id.relativeLayout_like);
        // Like closes the profile with RESULT_OK and the action "like" in the result intent for
        // the caller.
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("like", shadowOf(profile).getResultIntent().getStringExtra(SnapmatchProfileActivity.EXTRAS_ACTION));
    }

    @Test
    public void unknownUserClosesTheProfile() throws Exception {
        signIn();
        // An id the server does not know closes the profile, and the wait passes once another
        // activity is on top.
        launch(new Intent(app, ProfileDeerActivity.class).putExtra(ProfileDeerActivity.EXTRAS_USER_ID, "999"));
        waitUntil("the profile closed", () -> !(top() instanceof ProfileDeerActivity));
    }
}
