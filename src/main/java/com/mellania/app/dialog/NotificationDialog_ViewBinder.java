/*
 * Generated Butter Knife binder for NotificationDialog; bind passes the target, finder and source
 * to NotificationDialog_ViewBinding and returns it as the Unbinder.
 */
package com.mellania.app.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class NotificationDialog_ViewBinder implements ViewBinder<NotificationDialog> {
  @Override
  public Unbinder bind(Finder finder, NotificationDialog target, Object source) {
    return new NotificationDialog_ViewBinding<>(target, finder, source);
  }
}
