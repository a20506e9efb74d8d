/*
 * Drives the signed-in app through the settings page's rows and the preference screens they open.
 * It checks what each change sends to the backend replacement and what the screens show back from
 * its profile reply. Each test starts with signInToHome, and openSettingsRow then clicks a row by
 * its adapter position on the settings pager page. preference and clickPreference find a
 * preference row by scrolling the list and matching the "|"-joined texts that texts collects. drag
 * turns values on a RangeSeekBar into touch coordinates.
 */
package com.mellania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.LoginActivity;
import com.mellania.app.activity.MyCreditActivity;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.activity.WebActivity;
import com.mellania.app.dialog.ConfirmDialog;
import com.mellania.app.fragment.SettingsFragment;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.UserProfile;
import com.mellania.app.view.RangeSeekBar.RangeSeekBar;
import com.mellania.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings page and the preference screens it opens. */
public class SettingsTest extends AppTestCase {

    @Test
    public void discoveryPreferencesAreSentAndShownAgain() throws Exception {
        signInToHome();
        // Row 0 of the settings list opens the discovery preferences with the distance and age
        // bars.
        openSettingsRow(0);
        waitFor(PreferenceActivity.class);
        // Moves the distance thumb from 80 to 40 on a 1..160 scale, and the profile reply below
        // must then read a distance of 40.
        drag(view(R.id.rangeSeekBar_distance), 80, 40, 1, 160);
        // Moves the lower age thumb from 18, the bar's minimum, to 25 and leaves the upper one at
        // 55, which gives the "25-55" asserted below.
        drag(view(R.id.rangeSeekBar_age), 18, 25, 18, 55);
        clickPreference("Show me");
        // Picks the second item of the "Show me" choice dialog. These tests tie value 1 to "Women"
        // here and value 0 to "Men" in the profile-reply test.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // This one click is what leaves mutual_friend at 0 below, while discovery is not touched
        // and reads 1.
        clickPreference("Hide me from my friends");
        click(R.id.textView_done);
        // Done closes the preference screen, and the settings are read from the backend only once
        // home is back on top.
        waitUntil("discovery screen closed", () -> top() instanceof HomeActivity);

        // Reads the profile through the backend replacement's REST path, so these assertions check
        // what the app sent rather than what it shows.
        JSONObject setting = api(me(), "profile").getJSONObject("setting");
        assertEquals(40, setting.getInt("distance"));
        assertEquals("25-55", setting.getString("age_range"));
        assertEquals("1", setting.getString("show_gender"));
        assertEquals(0, setting.getInt("mutual_friend"));
        assertEquals(1, setting.getInt("discovery"));

        // Opening the screen again checks that the saved values come back, here the distance bar's
        // upper thumb and the "Show me" summary.
        openSettingsRow(0);
        waitFor(PreferenceActivity.class);
        assertEquals(40, ((RangeSeekBar) view(R.id.rangeSeekBar_distance)).getSelectedMaxValue());
        assertTrue(preferenceRow("Show me").contains("Women|"));
    }

    @Test
    public void appPreferencesAreSentAndLogoutReturnsToLogin() throws Exception {
        signInToHome();
        // Row 1 opens the app preferences, which also hold Log out and Terms of service.
        openSettingsRow(1);
        waitFor(PreferenceActivity.class);
        // Clicks two switch rows, after which the reply has message 0 and show_preview 1, while
        // new_match, never clicked, reads 1.
        clickPreference("Messages");
        clickPreference("Show message preview");
        // Leaving with back is what saves these settings, so the profile is read only after home
        // is on top again.
        pressBack();
        waitUntil("app settings saved", () -> top() instanceof HomeActivity);
        JSONObject user = api(me(), "profile").getJSONObject("user");
        assertEquals(0, user.getInt("message"));
        assertEquals(1, user.getInt("show_preview"));
        assertEquals(1, user.getInt("new_match"));

        openSettingsRow(1);
        waitFor(PreferenceActivity.class);
        clickPreference("Log out");
        // Log out asks first, and confirm presses the positive button of the ConfirmDialog.
        confirm();
        waitFor(LoginActivity.class);
        // After logout the stored session is empty, the Facebook token is gone and the login
        // screen is the only activity on the stack.
        assertEquals("", UserProfile.getSession(app));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(1, stack.size());

        click(R.id.loginButton);
        // A location fix is delivered on each poll, so a sign-in step that waits for one can go on
        // until home appears.
        waitUntil("signed in again", () -> {
            deliverLocation();
            return top() instanceof HomeActivity;
        });
    }

    @Test
    public void preferencesSavedElsewhereAreShownFromTheProfileReply() throws Exception {
        signInToHome();
        // Writes discovery settings straight to the backend, bypassing the app, so the screens can
        // only show them by reading the profile reply.
        api(me(), "profile/setting", "distance", "120", "age_range", "30-40", "show_gender", "0", "discovery", "0", "mutual_friend", "1");
        // Turns group invitations off through the app-settings path.
        api(me(), "profile/app_setting", "invitation", "0");
        // Leaving the app and launching it again makes it fetch the profile once more.
        pressBack();
        launchApp();
        waitFor(HomeActivity.class);
        // Waits until the cached MyProfile.json holds the new invitation value, which shows that
        // the fresh reply was stored before any preference screen reads it.
        waitUntil("profile fetched again", () -> FileUtil.readFileAsString(app, "MyProfile.json").contains("\"invitation\":0"));

        openSettingsRow(0);
        waitFor(PreferenceActivity.class);
        // Each control must show the server-side values: distance 120, ages 30 to 40, "Men" for
        // show_gender 0, and the discovery switch off for discovery 0.
        assertEquals(120, ((RangeSeekBar) view(R.id.rangeSeekBar_distance)).getSelectedMaxValue());
        assertEquals(30, ((RangeSeekBar) view(R.id.rangeSeekBar_age)).getSelectedMinValue());
        assertEquals(40, ((RangeSeekBar) view(R.id.rangeSeekBar_age)).getSelectedMaxValue());
        assertTrue(preferenceRow("Show me").contains("Men|"));
        assertFalse(((Checkable) preference("Show me in discovery").findViewById(android.R.id.switch_widget)).isChecked());
        pressBack();
        waitFor(HomeActivity.class);
        openSettingsRow(1);
        waitFor(PreferenceActivity.class);
        // The app preferences take the invitation value from the same reply.
        assertFalse(((Checkable) preference("Group invitations").findViewById(android.R.id.switch_widget)).isChecked());
    }

    @Test
    public void blockedAccountGetsTheBlockedDialog() {
        signInToHome();
        // Blocks the user that the device's Facebook account maps to, on the backend only, so the
        // app learns of it on the next launch.
        BackendServer.block(BackendServer.userIdForFacebook(BackendServer.DEVICE_FACEBOOK_ID));
        pressBack();
        launchApp();
        // The blocked dialog is recognised by its contact link.
        waitUntil("blocked dialog", () -> findView(R.id.textView_contact) != null);
        click(R.id.textView_contact);
        WebActivity web = waitFor(WebActivity.class);
        // The contact link opens the server's base address in the in-app web view.
        assertEquals(app.getString(R.string.server_base), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void otherEntriesOpenTheirScreens() {
        HomeActivity home = signInToHome();
        // straight from the chats to the settings page: the pager shows it before its view exists
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Jumps to page 2 without animation and lets it settle, then goes straight back to page 0.
        pager.setCurrentItem(2, false);
        idle();
        pager.setCurrentItem(0, false);
        // Waits until the settings fragment exists, has a view and shows a non-empty name, so that
        // the rows clicked below are bound.
        waitUntil("the settings page with our name", () -> fragment(SettingsFragment.class) != null && fragment(SettingsFragment.class).getView() != null
                && ((TextView) fragment(SettingsFragment.class).getView().findViewById(R.id.textView_name)).length() > 0);
        // Row 2 opens the credits screen, whose number must equal the credits stored on the
        // device.
        openSettingsRow(2);
        waitFor(MyCreditActivity.class);
        assertEquals(Integer.toString(UserProfile.getCredits(app)), text(R.id.textView_credit));
        click(R.id.textView_done);
        waitFor(HomeActivity.class);

        openSettingsRow(3);
        // The share row starts a chooser, and the ACTION_SEND intent wrapped in its EXTRA_INTENT
        // carries the share text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.fragment_settings_share_content), share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 4 opens the server's base address in the web view, and the back image returns home.
        openSettingsRow(4);
        WebActivity web = waitFor(WebActivity.class);
        assertEquals(app.getString(R.string.server_base), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        click(R.id.imageView_back);
        waitFor(HomeActivity.class);

        openSettingsRow(5);
        // Row 5 shows a feedback dialog, and the check right after clicking Later expects it
        // already gone.
        waitUntil("feedback dialog", () -> findView(R.id.textView_later) != null);
        click(R.id.textView_later);
        assertNull(findView(R.id.textView_later));

        openSettingsRow(1);
        waitFor(PreferenceActivity.class);
        // Terms of service loads tc.html under the server's base address and titles the screen
        // with the terms string.
        clickPreference("Terms of service");
        web = waitFor(WebActivity.class);
        assertEquals(app.getString(R.string.server_base) + "tc.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.preference_title_tos), text(R.id.textView_title));
    }

    // ---- helpers ----

    private void openSettingsRow(int position) {
        // Requires home on top; showPagerItem(0) brings the settings page forward, and idle lets
        // its list lay out.
        HomeActivity home = (HomeActivity) top();
        home.showPagerItem(0);
        idle();
        RecyclerView list = null;
        // Takes the RecyclerView of an attached SettingsFragment; if there is none, list stays
        // null and the scroll below fails.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) list = fragment.getView().findViewById(R.id.recyclerView);
        }
        // findViewHolderForAdapterPosition gives a holder only for a laid-out row, so the row is
        // scrolled to and laid out first.
        list.scrollToPosition(position);
        idle();
        // not followed by idle(), so a test can see an intent for another app before it is dropped
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void confirm() {
        // Fails with a plain message when no ConfirmDialog fragment is attached, instead of a null
        // pointer further on.
        ConfirmDialog dialog = fragment(ConfirmDialog.class);
        if (dialog == null) throw new AssertionError("no confirm dialog");
        click(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private ListView preferenceList() {
        // The preference list under the platform's android.R.id.list id, looked up on the top
        // activity.
        return (ListView) top().findViewById(android.R.id.list);
    }

    /** The row of the preference with the given title, laid out by the list. */
    private View preference(String title) {
        // Only laid-out rows are children, so each position is selected and laid out in turn and
        // the visible children are searched; a title that is never found throws.
        ListView list = preferenceList();
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // The "|" after the title keeps "Show me" from matching "Show me in discovery",
                // whose texts begin "Show me in discovery|".
                if (texts(list.getChildAt(i)).startsWith(title + "|")) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no preference " + title);
    }

    /** The texts of the preference row with the given title, each followed by "|". */
    private String preferenceRow(String title) {
        return texts(preference(title));
    }

    private void clickPreference(String title) {
        View row = preference(title);
        ListView list = preferenceList();
        // performItemClick needs the found row's adapter position and id to reach the preference's
        // click handling, and idle then lets that handling and any dialog run.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static String texts(View view) {
        // Collects texts depth first, each TextView's text followed by "|", while other leaves add
        // nothing. A row with title "Show me" and summary "Women" gives "Show me|Women|". Switches
        // are TextViews too, so they add their own text.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder builder = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) builder.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return builder.toString();
    }

    /** Drags a RangeSeekBar thumb from one value to another; the bar spans min..max. */
    private void drag(View bar, int from, int to, int min, int max) {
        // The positions depend on the width, so the bar must be laid out first.
        waitUntil("bar laid out", () -> bar.getWidth() > 0);
        // Values map onto the bar between an inset of 12 dp at each end.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float span = bar.getWidth() - 2 * radius;
        // Maps value to x linearly. For a bar 360 px wide at density 1, span is 336, so 80 on
        // 1..160 lands at 12 + 336 × 79 / 159 ≈ 178.9 and 40 lands at ≈ 94.4.
        float fromX = radius + span * (from - min) / (max - min);
        float toX = radius + span * (to - min) / (max - min);
        float y = bar.getHeight() / 2f;
        // Down, move and up share one down time so the bar gets them as a single gesture, with
        // event times 10 ms apart.
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }
}
