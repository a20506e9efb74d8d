package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SendToActivity_ViewBinder implements ViewBinder<SendToActivity> {
  /**
   * Creates the binding that wires this activity's views and click handlers.
   */
  @Override
  public Unbinder bind(Finder finder, SendToActivity target, Object source) {
    return new SendToActivity_ViewBinding<>(target, finder, source);
  }
}
