/*
 * Lets ButterKnife bind a NoLocationFragment by building a NoLocationFragment_ViewBinding over the
 * given source.
 */
package com.mellania.app.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoLocationFragment_ViewBinder implements ViewBinder<NoLocationFragment> {
  @Override
  public Unbinder bind(Finder finder, NoLocationFragment target, Object source) {
    return new NoLocationFragment_ViewBinding<>(target, finder, source);
  }
}
