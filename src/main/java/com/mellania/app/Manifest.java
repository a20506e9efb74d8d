/*
 * Declares the app's cloud-to-device message permission name as a string constant.
 */
package com.mellania.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mellania.app.permission.C2D_MESSAGE";
    }
}
