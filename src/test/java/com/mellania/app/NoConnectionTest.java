/*
 * Signs in, closes home, then relaunches with the backend unreachable so the app lands on the
 * no-connection page; with the backend reachable again, the refresh control must lead back to home
 * showing at least one card.
 */
package com.mellania.app;

import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.NoConnectionActivity;
import com.mellania.backend.BackendServer;

import org.junit.Test;

/** A failed card load shows the no-connection page; refresh starts again from the launcher. */
public class NoConnectionTest extends AppTestCase {

    @Test
    public void refreshStartsAgainFromTheLauncher() {
        signInToHome();
        pressBack();
        BackendServer.setReachable(false);
        launchApp();
        waitFor(NoConnectionActivity.class);

        BackendServer.setReachable(true);
        click(R.id.frameLayout_refresh);
        waitFor(HomeActivity.class);
        waitUntil("cards shown", () -> findView(R.id.swipeFlingAdapterView) != null && ((android.view.ViewGroup) findView(R.id.swipeFlingAdapterView)).getChildCount() > 0);
    }
}
