package com.mellania.app.start;

import static org.junit.Assert.assertEquals;

import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.LoginActivity;
import com.mellania.backend.BackendServer;

import org.junit.Test;

/** The launcher sends a new user to sign in and a signed-in user home, and closes itself. */
public class LauncherTest extends StartTestCase {

    @Test
    public void newUserIsSentToLogin() {
        launchApp();
        waitFor(LoginActivity.class);
        assertEquals("the launcher closed", 1, stack.size());
    }

    @Test
    public void storedSessionGoesHome() {
        storeSession(BackendServer.seedUserId("Mia"));
        launchApp();
        waitFor(HomeActivity.class);
        assertEquals("only home: the launcher closed, the intro was seen before", 1, stack.size());
    }
}
