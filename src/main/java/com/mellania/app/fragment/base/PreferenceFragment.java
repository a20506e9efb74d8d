/*
 * Platform preference fragment whose subclasses must implement back-press handling.
 */
package com.mellania.app.fragment.base;

public abstract class PreferenceFragment extends android.preference.PreferenceFragment {

    public abstract void onBackPressed();
}
