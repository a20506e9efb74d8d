/*
 * Gives ButterKnife an InstagramActivity_ViewBinding for the activity and returns it as the
 * Unbinder.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InstagramActivity_ViewBinder implements ViewBinder<InstagramActivity> {
  @Override public Unbinder bind(final Finder finder, final InstagramActivity target,
      Object source) {
    return new InstagramActivity_ViewBinding<>(target, finder, source);
  }
}
