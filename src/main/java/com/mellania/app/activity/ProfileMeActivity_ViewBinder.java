/*
 * Builds the binding for a ProfileMeActivity, which fills its two view fields and attaches its
 * click handlers.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileMeActivity_ViewBinder implements ViewBinder<ProfileMeActivity> {
  @Override public Unbinder bind(Finder finder, ProfileMeActivity target, Object source) {
    return new ProfileMeActivity_ViewBinding<>(target, finder, source);
  }
}
