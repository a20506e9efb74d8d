/*
 * Lets Butter Knife bind a ProfileDeerActivity by creating its view binding for the given finder
 * and source.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ProfileDeerActivity_ViewBinder implements ViewBinder<ProfileDeerActivity> {
  /**
   * The returned Unbinder is the binding itself, whose unbind later releases the listeners.
   */
  @Override public Unbinder bind(Finder finder, ProfileDeerActivity target, Object source) {
    return new ProfileDeerActivity_ViewBinding<>(target, finder, source);
  }
}
