/*
 * Butter Knife entry point for BlockedDialog. bind returns a new BlockedDialog_ViewBinding that
 * wires the contact click handler.
 */
package com.mellania.app.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BlockedDialog_ViewBinder implements ViewBinder<BlockedDialog> {
  @Override public Unbinder bind(Finder finder, BlockedDialog target, Object source) {
    return new BlockedDialog_ViewBinding<>(target, finder, source);
  }
}
