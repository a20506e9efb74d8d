/*
 * Creates the MyCreditActivity_ViewBinding that wires the Done click for a MyCreditActivity and
 * returns it as the Unbinder.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCreditActivity_ViewBinder implements ViewBinder<MyCreditActivity> {
  @Override public Unbinder bind(Finder finder, MyCreditActivity target, Object source) {
    return new MyCreditActivity_ViewBinding<>(target, finder, source);
  }
}
