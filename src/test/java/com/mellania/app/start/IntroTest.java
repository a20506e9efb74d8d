/*
 * Tests the intro that opens after a first sign-in and its last page, which invites Facebook
 * friends. The friend list, its select-all toggle and its search are driven with clicks, and the
 * invite is checked through the app requests the backend records. A closing case finishes every
 * activity and reopens the app to check that the intro is not shown again.
 */
package com.mellania.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.IntroActivity;
import com.mellania.app.adapter.recyclerview.FbInviteAdapter;
import com.mellania.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;


/** The intro on the first home open, inviting Facebook friends from its last page, and not again. */
public class IntroTest extends StartTestCase {

    @Test
    public void introSlidesThenInviteTheChosenFriends() throws Exception {
        signIn();
        waitFor(IntroActivity.class);
        // The caption is polled, as the first slide may not be drawn yet.
        waitUntil("slide 1 caption", () -> text(R.id.textView_big).equals(app.getString(R.string.fragment_intro_1_big)));
        pressBack();
        assertTrue("back does not leave the intro", top() instanceof IntroActivity);

        // Two nexts reach the invite page, whose next button reads as finish.
        click(R.id.textView_next);
        click(R.id.textView_next);
        assertTrue(view(R.id.textView_title).isShown());
        assertEquals(app.getString(R.string.fragment_fb_invite_finish), text(R.id.textView_next));
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        // All three invitable friends start ticked.
        waitUntil("invitable friends listed", () -> list.getChildCount() == 3 && ticks(list) == 3);

        // Select clears every tick.
        click(R.id.textView_select);
        assertEquals(0, ticks(list));
        ((EditText) view(R.id.editText)).setText("os");
        waitUntil("search narrows the list", () -> list.getChildCount() == 1);
        assertEquals("Oscar Lai", ((TextView) list.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
        // The filtered list's only row is clicked to tick it, and its id is read from the
        // adapter's data at index 0 while the filter is on.
        click(list.getChildAt(0));
        String oscar = ((FbInviteAdapter) list.getAdapter()).getData().get(0).getString("id");
        ((EditText) view(R.id.editText)).setText("");
        // With the search cleared, all three rows are back and only the chosen one is ticked.
        waitUntil("whole list back", () -> list.getChildCount() == 3 && ticks(list) == 1);

        click(R.id.textView_next);
        waitFor(HomeActivity.class);
        // Finishing sends one request, to the one chosen friend, from the device's Facebook
        // account.
        waitUntil("invite sent", () -> BackendServer.appRequests().size() == 1);
        JSONObject request = new JSONObject(BackendServer.appRequests().get(0));
        assertEquals("[\"" + oscar + "\"]", request.getJSONArray("to").toString());
        assertEquals(BackendServer.DEVICE_FACEBOOK_ID, request.getString("from"));
    }

    @Test
    public void withNobodyChosenConfirmingInvitesEveryone() throws Exception {
        signIn();
        waitFor(IntroActivity.class);
        click(R.id.textView_next);
        click(R.id.textView_next);
        // turned on the last page: the invite page shown is the one that sends
        recreateTop();
        // The list is looked up on the recreated activity.
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        waitUntil("invitable friends listed", () -> list.getChildCount() == 3);
        click(R.id.textView_select);
        click(R.id.textView_next);
        // With nobody ticked, next asks for confirmation instead of leaving.
        assertTrue("still on the intro until confirmed", top() instanceof IntroActivity);

        // The dialog's positive button confirms, and all three friends are invited.
        click(android.R.id.button1);
        waitFor(HomeActivity.class);
        waitUntil("invite sent", () -> BackendServer.appRequests().size() == 1);
        assertEquals(3, new JSONObject(BackendServer.appRequests().get(0)).getJSONArray("to").length());
    }

    @Test
    public void theIntroShowsOnlyOnTheFirstHomeOpen() {
        signIn();
        waitFor(IntroActivity.class);
        // Finishes every activity from the top of the stack down, so the app is fully closed
        // before it is launched again.
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).get().finish();
        waitUntil("app closed", stack::isEmpty);

        launchApp();
        waitFor(HomeActivity.class);
        waitUntil("a moment on home", () -> true);
        assertNull(activity(IntroActivity.class));
    }

    private static int ticks(RecyclerView list) {
        int ticked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Counts only rows the list has attached, so it reflects what is on screen.
            if (list.getChildAt(i).findViewById(R.id.imageView_tick).getVisibility() == View.VISIBLE) ticked++;
        }
        return ticked;
    }
}
