/*
 * Creates the PreferenceActivity_ViewBinding for a PreferenceActivity and returns it as the
 * Unbinder.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PreferenceActivity_ViewBinder implements ViewBinder<PreferenceActivity> {
  @Override public Unbinder bind(Finder finder, PreferenceActivity target, Object source) {
    return new PreferenceActivity_ViewBinding<>(target, finder, source);
  }
}
