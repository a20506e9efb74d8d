package com.mellania.app;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * The application class named in the manifest. It sets up the Facebook SDK and analytics before
 * any screen runs and keeps the application context for helpers that get none passed in.
 */
public class SnapmatchApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        FacebookSdk.sdkInitialize(this);
        AnalyticsTrackers.initialize(this);
    }

    /**
     * The application context; valid once onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
