/*
 * Gives ButterKnife an ImageViewActivity_ViewBinding for the activity and returns it as the
 * Unbinder.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImageViewActivity_ViewBinder implements ViewBinder<ImageViewActivity> {
  @Override public Unbinder bind(final Finder finder, final ImageViewActivity target,
      Object source) {
    return new ImageViewActivity_ViewBinding<>(target, finder, source);
  }
}
