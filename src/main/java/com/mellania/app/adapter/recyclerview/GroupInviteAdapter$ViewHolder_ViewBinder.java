/*
 * Binds GroupInviteAdapter.ViewHolder by creating its ViewBinding, which assigns the group invite
 * row's views to the holder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupInviteAdapter$ViewHolder_ViewBinder implements ViewBinder<GroupInviteAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, GroupInviteAdapter.ViewHolder target, Object source) {
    return new GroupInviteAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
