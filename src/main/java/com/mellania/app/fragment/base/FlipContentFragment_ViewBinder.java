/*
 * ButterKnife's entry point for FlipContentFragment: bind creates the binding, which assigns the
 * views and serves as the returned Unbinder.
 */
package com.mellania.app.fragment.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FlipContentFragment_ViewBinder implements ViewBinder<FlipContentFragment> {
  @Override
  public Unbinder bind(Finder finder, FlipContentFragment target, Object source) {
    return new FlipContentFragment_ViewBinding<>(target, finder, source);
  }
}
