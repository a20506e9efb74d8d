/*
 * Builds ProfileMeEditActivity's view binding by handing the finder, source and target to the
 * binding constructor.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ProfileMeEditActivity_ViewBinder implements ViewBinder<ProfileMeEditActivity> {
  @Override
  public Unbinder bind(Finder finder, ProfileMeEditActivity target, Object source) {
    return new ProfileMeEditActivity_ViewBinding<>(target, finder, source);
  }
}
