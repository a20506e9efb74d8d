/*
 * Butter Knife entry point for ConnectIgDialog. bind creates a ConnectIgDialog_ViewBinding that
 * wires the dialog's two click handlers and returns it as the Unbinder.
 */
package com.mellania.app.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConnectIgDialog_ViewBinder implements ViewBinder<ConnectIgDialog> {
  @Override public Unbinder bind(Finder finder, ConnectIgDialog target, Object source) {
    return new ConnectIgDialog_ViewBinding<>(target, finder, source);
  }
}
