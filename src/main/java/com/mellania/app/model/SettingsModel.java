package com.mellania.app.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the settings list: icon, title and summary.
 */
public class SettingsModel {

    public String title;
    public String summary;
    public Drawable icon;
}
