package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service that cannot be reached here).
 * Keeps the application context and the Graph base URL, read from the application's meta-data
 * com.facebook.sdk.GraphUrl; the stand-in Graph calls go there. The application initialises it
 * in its onCreate, before any screen asks for the access token.
 */
public final class FacebookSdk {

    private static final String GRAPH_URL_PROPERTY = "com.facebook.sdk.GraphUrl";

    private static Context sApplicationContext;
    private static String sGraphUrl;

    private FacebookSdk() {
    }

    /**
     * Only the first call has an effect.
     */
    public static synchronized void sdkInitialize(Context applicationContext) {
        if (sApplicationContext != null) {
            return;
        }
        Context context = applicationContext.getApplicationContext();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sGraphUrl = applicationInfo.metaData.getString(GRAPH_URL_PROPERTY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.getMessage());
        }
        sApplicationContext = context;
    }

    public static synchronized Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * Base URL of the Graph endpoints, ending with a slash.
     */
    public static synchronized String getGraphUrl() {
        return sGraphUrl;
    }
}
