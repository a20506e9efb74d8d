/*
 * Builds the binding for a ProfileGroupSnapmatchActivity, which attaches all its click and
 * page-change handlers as soon as it is built.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileGroupSnapmatchActivity_ViewBinder implements ViewBinder<ProfileGroupSnapmatchActivity> {
  @Override public Unbinder bind(Finder finder, ProfileGroupSnapmatchActivity target, Object source) {
    return new ProfileGroupSnapmatchActivity_ViewBinding<>(target, finder, source);
  }
}
