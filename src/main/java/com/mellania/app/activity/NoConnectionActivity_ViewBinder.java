/*
 * Creates the NoConnectionActivity_ViewBinding that wires the refresh tap for a
 * NoConnectionActivity and returns it as the Unbinder.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoConnectionActivity_ViewBinder implements ViewBinder<NoConnectionActivity> {
  @Override public Unbinder bind(Finder finder, NoConnectionActivity target, Object source) {
    return new NoConnectionActivity_ViewBinding<>(target, finder, source);
  }
}
