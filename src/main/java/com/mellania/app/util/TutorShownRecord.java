/*
 * Records one-time tutorial and dialog displays as boolean flags in the default SharedPreferences,
 * keyed by the constants below. isShown both checks and marks a flag, so the first call for a key
 * returns false and later calls true; isShownValue only reads. Both treat any failure as already
 * shown.
 */
package com.mellania.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TutorShownRecord {
	public static final String PREF_KEY_LOOKING_FOR_DONE = "PREF_KEY_LOOKING_FOR_DONE";
	public static final String PREF_KEY_SNAPMATCH_INTRO_SHOWN = "PREF_KEY_SNAPMATCH_INTRO_SHOWN";
	public static final String PREF_KEY_SNAPMATCH_TUTOR_SHOWN = "PREF_KEY_SNAPMATCH_TUTOR_SHOWN";
	public static final String PREF_KEY_CAMERA_TIPS_SHOWN = "PREF_KEY_CAMERA_TIPS_SHOWN";
	public static final String PREF_KEY_FIRST_LIKE_DIALOG_SHOWN = "PREF_KEY_FIRST_LIKE_DIALOG_SHOWN";
	public static final String PREF_KEY_FIRST_DISLIKE_DIALOG_SHOWN = "PREF_KEY_FIRST_DISLIKE_DIALOG_SHOWN";
	public static final String PREF_KEY_TAP_TO_EXIT_SHOWN = "PREF_KEY_TAP_TO_EXIT_SHOWN";
	public static final String PREF_KEY_CHATROOM_PHOTO_TUTOR_SHOWN = "PREF_KEY_CHATROOM_PHOTO_TUTOR_SHOWN";
	public static final String PREF_KEY_GROUP_TUTOR_SHOWN = "PREF_KEY_GROUP_TUTOR_SHOWN";
	public static final String PREF_KEY_GROUP_FIRST_LIKE_SHOWN = "PREF_KEY_GROUP_FIRST_LIKE_SHOWN";
	public static final String PREF_KEY_GROUP_FIRST_DISLIKE_SHOWN = "PREF_KEY_GROUP_FIRST_DISLIKE_SHOWN";
    public static final String PREF_KEY_GROUP_TUTOR_CREATE_SHOWN = "PREF_KEY_GROUP_TUTOR_CREATE_SHOWN";

	// Returns whether the tutor was already shown, and marks it shown from now on.
	public static boolean isShown(Context mContext, String pref_key) {
		// Only an unset flag is written, so repeat calls cost no extra editor commit.
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			boolean res = sp.getBoolean(pref_key, false);
			if (!res){
				sp.edit().putBoolean(pref_key, true).apply();
			}
			return res;
		}catch (Exception e){
			// Any exception counts as shown, so a tutor is skipped rather than repeated when
			// preferences cannot be read.
			return true;
		}
	}

	/**
	 * Read-only check: unlike isShown it never sets the flag, so it can be called any number of
	 * times without changing what isShown later returns.
	 */
	public static boolean isShownValue(Context mContext, String pref_key) {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			return sp.getBoolean(pref_key, false);
		}catch (Exception e){
			return true;
		}
	}
}
