/*
 * Butter Knife entry point for BlockFriendsDialog. bind creates a BlockFriendsDialog_ViewBinding,
 * which wires the dialog's click handlers, and returns it as the Unbinder.
 */
package com.mellania.app.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BlockFriendsDialog_ViewBinder implements ViewBinder<BlockFriendsDialog> {
  @Override public Unbinder bind(Finder finder, BlockFriendsDialog target, Object source) {
    return new BlockFriendsDialog_ViewBinding<>(target, finder, source);
  }
}
