package com.mellania.app.group;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.app.AppTestCase;
import com.mellania.app.R;
import com.mellania.app.fragment.FlipGroupFragment;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.UserProfile;
import com.mellania.app.view.swipeCard.SwipeFlingAdapterView;
import com.mellania.backend.BackendServer;

import org.json.JSONObject;


/** What the group mode tests share: signing in, other people's moves on the backend, the screen. */
abstract class GroupSteps extends AppTestCase {

    /** Signs in with the device's Facebook account (Alex) on the login screen, up to the swipe screen. */
    protected int signIn() {
        signInSeenIntro();
        waitUntil("the swipe screen", () -> findView(R.id._switch) != null);
        return waitSubscribed(BackendServer.userIdForFacebook(BackendServer.DEVICE_FACEBOOK_ID));
    }

    /** Stores a seed user's session as LoginActivity does, intro seen, group mode as the last swipe page. */
    protected int session(String name) {
        int id = BackendServer.seedUserId(name);
        storeSession(id);
        UserProfile.setLastSwipePage(app, FlipGroupFragment.class.getName());
        return id;
    }

    /** Starts the app as a seed user (see session) who has seen the group guides. */
    protected int startAs(String name) {
        int id = session(name);
        TutorShownRecord.isShown(app, TutorShownRecord.PREF_KEY_GROUP_TUTOR_SHOWN);
        TutorShownRecord.isShown(app, TutorShownRecord.PREF_KEY_GROUP_TUTOR_CREATE_SHOWN);
        launchApp();
        return waitSubscribed(id);
    }

    /** Starts as Leo, with Mia and Jason in his group, on the cards of the two seed groups. */
    protected int startFullGroup() throws Exception {
        api(BackendServer.seedUserId("Leo"), "group/invite", "users", facebookId("Mia") + "," + facebookId("Jason"));
        return startAs("Leo");
    }

    /** Live events reach the app only once it listens on its channel. */
    protected int waitSubscribed(int userId) {
        waitUntil("the app on its Pusher channel", () -> BackendServer.isSubscribed("presence-user_" + userId));
        return userId;
    }

    /** The Facebook id of a seed user (seed data: 1000000000001 for user 1). */
    protected static String facebookId(String name) {
        return Long.toString(1000000000000L + BackendServer.seedUserId(name));
    }

    protected static JSONObject group(int userId) {
        return api(userId, "group").optJSONObject("group");
    }

    protected <T extends Fragment> T waitForFragment(Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> fragment(cls) != null);
        return fragment(cls);
    }

    protected SwipeFlingAdapterView waitForCards() {
        waitUntil("group cards", () -> findView(R.id.swipeFlingAdapterView) instanceof SwipeFlingAdapterView
                && ((SwipeFlingAdapterView) findView(R.id.swipeFlingAdapterView)).getSelectedView() != null);
        return (SwipeFlingAdapterView) findView(R.id.swipeFlingAdapterView);
    }

    /** A finger drag across the view by dx pixels (0 for a tap), from the view's centre. */
    protected void drag(View view, float dx) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; dx != 0 && step <= 10; step++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * step / 10, y);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y);
        waitUntil("the gesture handled", () -> true);
    }

    private void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
