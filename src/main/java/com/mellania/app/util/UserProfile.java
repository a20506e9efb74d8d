package com.mellania.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mellania.app.R;
import com.mellania.app.util.http.HttpClient;
import com.mellania.app.util.http.HttpTaskListener;

import org.json.JSONObject;

/**
 * The signed-in user's state in the default shared preferences: session, ids, tokens and the
 * local swipe counters. Credits are read from MyCredits.json and the profile is cached in
 * MyProfile.json, both through FileUtil.
 */
public class UserProfile {

    private static final String PREF_KEY_USER_ID = "PREF_KEY_USER_ID";
    private static final String PREF_KEY_SESSION = "PREF_KEY_SESSION";
    private static final String PREF_KEY_FB_ID = "PREF_KEY_FB_ID";
    private static final String PREF_KEY_IG_TOKEN = "PREF_KEY_IG_TOKEN";
    private static final String PREF_KEY_GCM = "PREF_KEY_GCM";
    private static final String PREF_KEY_LAST_SWIPE_PAGE = "PREF_KEY_LAST_SWIPE_PAGE";
    private static final String PREF_KEY_LIKE_COUNT = "PREF_KEY_LIKE_COUNT";
    private static final String PREF_KEY_SWIPE_COUNT_SINGLE = "PREF_KEY_SWIPE_COUNT_SINGLE";
    private static final String PREF_KEY_SWIPE_COUNT_GROUP = "PREF_KEY_SWIPE_COUNT_GROUP";
    private static final String PREF_KEY_SHOW_FB_INVITE = "PREF_KEY_SHOW_FB_INVITE";
    private static final String PREF_KEY_SHOW_RANDOM_GROUP = "PREF_KEY_SHOW_RANDOM_GROUP";
    /**
     * The time (ms) the like limit was reached. OutOfLikeDialog.isAvailable reads these two keys
     * from the default preferences itself.
     */
    private static final String PREF_KEY_SWIPE_LIMIT_SINGLE = "PREF_KEY_SWIPE_LIMIT_SINGLE";
    private static final String PREF_KEY_SWIPE_LIMIT_GROUP = "PREF_KEY_SWIPE_LIMIT_GROUP";

    /** Likes allowed per limit window. */
    private static final int SWIPE_LIMIT_SINGLE = 10;
    private static final int SWIPE_LIMIT_GROUP = 10;

    private static final String FILE_PROFILE = "MyProfile.json";
    private static final String FILE_CREDITS = "MyCredits.json";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Our user id on the server, "" before login.
     */
    public static String getUserId(Context context) {
        return getPreferences(context).getString(PREF_KEY_USER_ID, "");
    }

    public static void setUserId(Context context, String userId) {
        getPreferences(context).edit().putString(PREF_KEY_USER_ID, userId).apply();
    }

    /**
     * The server session token, "" when logged out. Never null: HttpClient encodes it into every
     * post.
     */
    public static String getSession(Context context) {
        return getPreferences(context).getString(PREF_KEY_SESSION, "");
    }

    public static void setSession(Context context, String session) {
        getPreferences(context).edit().putString(PREF_KEY_SESSION, session).apply();
    }

    /**
     * The Facebook user id, "" before login.
     */
    public static String getFbId(Context context) {
        return getPreferences(context).getString(PREF_KEY_FB_ID, "");
    }

    public static void setFbId(Context context, String fbId) {
        getPreferences(context).edit().putString(PREF_KEY_FB_ID, fbId).apply();
    }

    /**
     * The Instagram access token, "" when not connected.
     */
    public static String getIgToken(Context context) {
        return getPreferences(context).getString(PREF_KEY_IG_TOKEN, "");
    }

    public static void setIgToken(Context context, String igToken) {
        getPreferences(context).edit().putString(PREF_KEY_IG_TOKEN, igToken).apply();
    }

    /**
     * The GCM registration token, "" until GCMRegistrationService has stored one.
     */
    public static String getGCM(Context context) {
        return getPreferences(context).getString(PREF_KEY_GCM, "");
    }

    public static void setGCM(Context context, String token) {
        getPreferences(context).edit().putString(PREF_KEY_GCM, token).apply();
    }

    /**
     * Credits as last saved in MyCredits.json; 0 when nothing was saved yet.
     */
    public static int getCredits(Context context) {
        return FileUtil.readFileAsJSONObject(context, FILE_CREDITS).optInt("credits");
    }

    /**
     * Fetches the credits again and replaces MyCredits.json. Returns at once; the file is written
     * when the reply arrives.
     */
    public static void refreshCredits(final Context context) {
        HttpClient httpClient = new HttpClient(context);
        httpClient.post(context.getString(R.string.server_url) + "profile/credits", null, new HttpTaskListener() {
            @Override
            public void onHttpSuccess(String url, String data) throws Exception {
                FileUtil.writeToFile(context, data, FILE_CREDITS);
            }

            @Override
            public void onHttpFail(String url) {
            }
        });
    }

    /**
     * Fetches the profile again and stores it as SettingsFragment does: the whole reply as
     * MyProfile.json and the Instagram token of "user". Returns at once.
     */
    public static void refreshUserProfile(final Context context) {
        HttpClient httpClient = new HttpClient(context);
        httpClient.post(context.getString(R.string.server_url) + "profile", null, new HttpTaskListener() {
            @Override
            public void onHttpSuccess(String url, String data) throws Exception {
                FileUtil.writeToFile(context, data, FILE_PROFILE);

                JSONObject jsonObject = JSONWrapper.newJSONObject(data).optJSONObject("user");
                // A JSON null is stored as an empty string, as in SettingsFragment.
                setIgToken(context, jsonObject.isNull("instagram_token") ? "" : jsonObject.optString("instagram_token"));
            }

            @Override
            public void onHttpFail(String url) {
            }
        });
    }

    /**
     * Class name of the swipe page shown last, "" when none was stored.
     */
    public static String getLastSwipePage(Context context) {
        return getPreferences(context).getString(PREF_KEY_LAST_SWIPE_PAGE, "");
    }

    public static void setLastSwipePage(Context context, String page) {
        getPreferences(context).edit().putString(PREF_KEY_LAST_SWIPE_PAGE, page).apply();
    }

    /**
     * Number of single cards swiped, likes and dislikes together.
     */
    public static int getLikeCount(Context context) {
        return getPreferences(context).getInt(PREF_KEY_LIKE_COUNT, 0);
    }

    public static void setLikeCount(Context context, int count) {
        getPreferences(context).edit().putInt(PREF_KEY_LIKE_COUNT, count).apply();
    }

    /**
     * Likes given in single mode since the last time the limit was reached.
     */
    public static int getSwipeCountSingle(Context context) {
        return getPreferences(context).getInt(PREF_KEY_SWIPE_COUNT_SINGLE, 0);
    }

    public static void setSwipeCountSingle(Context context, int count) {
        getPreferences(context).edit().putInt(PREF_KEY_SWIPE_COUNT_SINGLE, count).apply();
    }

    /**
     * Likes given in group mode since the last time the limit was reached.
     */
    public static int getSwipeCountGroup(Context context) {
        return getPreferences(context).getInt(PREF_KEY_SWIPE_COUNT_GROUP, 0);
    }

    public static void setSwipeCountGroup(Context context, int count) {
        getPreferences(context).edit().putInt(PREF_KEY_SWIPE_COUNT_GROUP, count).apply();
    }

    public static int getSwipeLimitSingle(Context context) {
        return SWIPE_LIMIT_SINGLE;
    }

    public static int getSwipeLimitGroup(Context context) {
        return SWIPE_LIMIT_GROUP;
    }

    /**
     * When the single like limit was last reached (ms), 0 when never.
     */
    public static long getSwipeLimitReachSingle(Context context) {
        return getPreferences(context).getLong(PREF_KEY_SWIPE_LIMIT_SINGLE, 0L);
    }

    /**
     * Stamps the time the limit was reached. The like count starts again from zero, so once the
     * limit window is over a full set of likes is allowed.
     */
    public static void setSwipeLimitReachSingle(Context context, long time) {
        getPreferences(context).edit()
                .putLong(PREF_KEY_SWIPE_LIMIT_SINGLE, time)
                .putInt(PREF_KEY_SWIPE_COUNT_SINGLE, 0)
                .apply();
    }

    /**
     * When the group like limit was last reached (ms), 0 when never.
     */
    public static long getSwipeLimitReachGroup(Context context) {
        return getPreferences(context).getLong(PREF_KEY_SWIPE_LIMIT_GROUP, 0L);
    }

    /**
     * Same as setSwipeLimitReachSingle, for group mode.
     */
    public static void setSwipeLimitReachGroup(Context context, long time) {
        getPreferences(context).edit()
                .putLong(PREF_KEY_SWIPE_LIMIT_GROUP, time)
                .putInt(PREF_KEY_SWIPE_COUNT_GROUP, 0)
                .apply();
    }

    /**
     * Whether the intro ends with the Facebook invite page. On unless switched off in the
     * preferences.
     */
    public static boolean getShowFbInvite(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_SHOW_FB_INVITE, true);
    }

    /**
     * Whether the group page offers joining a random group. On unless switched off in the
     * preferences.
     */
    public static boolean getShowRandomGroup(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_SHOW_RANDOM_GROUP, true);
    }
}
