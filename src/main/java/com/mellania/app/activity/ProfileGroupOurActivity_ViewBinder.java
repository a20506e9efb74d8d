/*
 * Lets Butter Knife bind a ProfileGroupOurActivity by returning a new view binding for the target,
 * finder and source.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ProfileGroupOurActivity_ViewBinder implements ViewBinder<ProfileGroupOurActivity> {
  /**
   * The binding is returned as the Unbinder that releases it later.
   */
  @Override public Unbinder bind(Finder finder, ProfileGroupOurActivity target, Object source) {
    return new ProfileGroupOurActivity_ViewBinding<>(target, finder, source);
  }
}
