package com.mellania.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mellania.app.activity.HomeActivity;
import com.mellania.app.activity.IntroActivity;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.util.UserProfile;
import com.mellania.backend.BackendServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/backend), playing the
 * device's part: a location fix near the seed users, a geocoder address, the Facebook account
 * signed in on the device, and the system starting activities and services that the app asks
 * for. Activities are followed as a user would see them, results go back to their callers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected BackendServer backend;
    /** Live activities, oldest first; the last one is on screen. */
    protected final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> callers = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    @Before
    public void startDevice() {
        app = RuntimeEnvironment.getApplication();
        // Frames follow the looper's clock, so the app's endless animations (loading view) can run
        // while the test waits.
        ShadowChoreographer.setPaused(true);
        backend = BackendServer.start();
        BackendServer.signInFacebook(BackendServer.DEVICE_FACEBOOK_ID);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        setLocationEnabled(true);
    }

    @After
    public void stopDevice() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that is already gone
            }
        }
        backend.stop();
    }

    // ---- device ----

    protected void setLocationEnabled(boolean enabled) {
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    /** A GPS fix near the seed users, as the device would deliver it to the app's listeners. */
    protected void deliverLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(BackendServer.SEED_LATITUDE + 0.001);
        location.setLongitude(BackendServer.SEED_LONGITUDE + 0.001);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper, the app's pending services and activities until the condition holds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run its due work and 20 ms of (fake) time pass. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        runStartedServices();
        followActivities();
    }

    /** Starts the services the app asked for, as the system would. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
    }

    @SuppressWarnings("unchecked")
    protected Service startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- activities ----

    /** Starts the app from its manifest's launcher activity. */
    protected Activity launchApp() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest has a launcher activity", intent);
        return launch(intent);
    }

    protected Activity launch(Intent intent) {
        start(intent, null, -1);
        waitUntil("the screen to settle", () -> true);
        return top();
    }

    protected Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T waitFor(Class<T> cls) {
        waitUntil(cls.getSimpleName() + " on screen", () -> cls.isInstance(top()));
        return (T) top();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, ActivityController<? extends Activity> caller, int requestCode) {
        try {
            ComponentName component = intent.getComponent();
            if (component == null) {
                // an intent for another app (browser, share sheet): nothing to show here
                return;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            stack.add(controller);
            callers.add(caller);
            requestCodes.add(requestCode);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Shows activities the app started and closes the finished ones, handing back results. */
    private void followActivities() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                start(started, stack.isEmpty() ? null : stack.get(stack.size() - 1), -1);
                changed = true;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        ActivityController<? extends Activity> caller = callers.remove(index);
        requestCodes.remove(index);
        ShadowActivity shadow = shadowOf(controller.get());
        boolean wasTop = index == stack.size();
        controller.pause().stop().destroy();
        if (caller != null && stack.contains(caller)) {
            try {
                shadowOf(caller.get()).receiveResult(controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: no result goes back
            }
        }
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).resume();
        }
    }

    /** Tears the top activity down and builds it again from its saved state, as a turn of the device does. */
    protected Activity recreateTop() {
        ActivityController<? extends Activity> old = stack.get(stack.size() - 1);
        Bundle state = new Bundle();
        old.pause().stop().saveInstanceState(state).destroy();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(old.get().getClass(), old.getIntent());
        stack.set(stack.size() - 1, controller);
        controller.setup(state);
        waitUntil("the screen to settle", () -> true);
        return top();
    }

    protected void pressBack() {
        top().onBackPressed();
        waitUntil("back handled", () -> true);
    }

    // ---- views ----

    protected View view(int id) {
        View view = findView(id);
        assertNotNull("view " + app.getResources().getResourceEntryName(id) + " on screen", view);
        return view;
    }

    /** Finds a view in the top activity or in a dialog fragment shown over it. */
    protected View findView(int id) {
        Activity activity = top();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                    if (view != null) return view;
                }
            }
        }
        return activity.findViewById(id);
    }

    protected void click(int id) {
        click(view(id));
    }

    /** Clicks and lets ButterKnife's debounce re-arm before the next click. */
    protected void click(View view) {
        view.performClick();
        waitUntil("click handled", () -> true);
    }

    /** The text of a TextView on screen. */
    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The fragment of this class added to the top activity (a dialog fragment only with its dialog), or null. */
    protected <T extends Fragment> T fragment(Class<T> cls) {
        if (!(top() instanceof FragmentActivity)) return null;
        for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isAdded()
                    && (!(fragment instanceof DialogFragment) || ((DialogFragment) fragment).getDialog() != null)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /** Signs in through the login screen with the device's Facebook account, passes the intro, and waits for home. */
    protected HomeActivity signInToHome() {
        launchApp();
        click(R.id.loginButton);
        waitUntil("home after login", () -> {
            deliverLocation();
            return top() instanceof HomeActivity || top() instanceof IntroActivity;
        });
        for (int i = 0; i < 10 && top() instanceof IntroActivity; i++) {
            click(R.id.textView_next);
        }
        return waitFor(HomeActivity.class);
    }

    /** signInToHome on a device that has seen the intro already. */
    protected HomeActivity signInSeenIntro() {
        TutorShownRecord.isShown(app, TutorShownRecord.PREF_KEY_LOOKING_FOR_DONE);
        return signInToHome();
    }

    /**
     * Signs the device's Facebook account in through the backend, as LoginActivity does: a Graph
     * token, api/login/facebook with it, then the session, Facebook id and user id stored. The
     * login reply (token, user), with the Graph token added as access_token.
     */
    protected JSONObject signInThroughBackend() throws JSONException {
        String fbToken = request("graph/oauth/access_token", null, null, "permissions", "public_profile").getString("access_token");
        JSONObject login = request("api/login/facebook", null, null, "access_token", fbToken);
        UserProfile.setSession(app, login.getString("token"));
        UserProfile.setFbId(app, BackendServer.DEVICE_FACEBOOK_ID);
        UserProfile.setUserId(app, login.getString("user"));
        return login.put("access_token", fbToken);
    }

    /** A device that signed in as this user before and has seen the intro: the stored session. */
    protected void storeSession(int userId) {
        UserProfile.setSession(app, BackendServer.sessionFor(userId));
        UserProfile.setUserId(app, Integer.toString(userId));
        TutorShownRecord.isShown(app, TutorShownRecord.PREF_KEY_LOOKING_FOR_DONE);
    }

    /** Our session token, as LoginActivity stored it. */
    protected String me() {
        return UserProfile.getSession(app);
    }

    /** POSTs a form to the REST API as the holder of the session; the reply as JSON. */
    protected static JSONObject api(String token, String path, String... params) {
        return request("api/" + path, token, null, params);
    }

    /** POSTs a form to the REST API as the given user, in a new session of theirs (another phone). */
    protected static JSONObject api(int userId, String path, String... params) {
        return api(BackendServer.sessionFor(userId), path, params);
    }

    /**
     * A request to the backend replacement, path below its root: a form POST (the token first,
     * when there is one), or with a file a multipart PUT as the app uploads it. The reply as JSON;
     * an HTTP error, a failed connection or a reply that is not JSON fails the test.
     */
    protected static JSONObject request(String path, String token, File file, String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + BackendServer.HTTP_PORT + "/" + path).openConnection();
            connection.setDoOutput(true);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (file == null) {
                connection.setRequestMethod("POST");
                StringBuilder form = new StringBuilder(token == null ? "" : "user_token=" + token);
                for (int i = 0; i < params.length; i += 2) {
                    form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                body.write(form.toString().getBytes("UTF-8"));
            } else {
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
                for (int i = 0; i < params.length + 2; i += 2) {
                    String name = i < params.length ? params[i] : "user_token";
                    String value = i < params.length ? params[i + 1] : token;
                    body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
                }
                body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"image\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                body.write(Files.readAllBytes(file.toPath()));
                body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
            }
            try (OutputStream out = connection.getOutputStream()) {
                body.writeTo(out);
            }
            boolean ok = connection.getResponseCode() < 300;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            in.transferTo(reply);
            if (!ok) throw new AssertionError(path + ": " + reply);
            return new JSONObject(reply.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new AssertionError(path + ": " + e, e);
        }
    }

    /** A read of JSON fields (org.json's getters throw a checked exception); a missing or mistyped field fails the test. */
    protected interface JsonRead<T> {
        T read() throws JSONException;
    }

    protected static <T> T json(JsonRead<T> read) {
        try {
            return read.read();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
