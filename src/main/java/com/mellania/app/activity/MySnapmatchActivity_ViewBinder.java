/*
 * Builds the MySnapmatchActivity_ViewBinding that wires Done for a MySnapmatchActivity and returns
 * it as the Unbinder.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MySnapmatchActivity_ViewBinder implements ViewBinder<MySnapmatchActivity> {
  @Override public Unbinder bind(Finder finder, MySnapmatchActivity target, Object source) {
    return new MySnapmatchActivity_ViewBinding<>(target, finder, source);
  }
}
