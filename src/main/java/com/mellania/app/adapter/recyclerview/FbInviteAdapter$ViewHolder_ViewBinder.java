/*
 * Binds FbInviteAdapter.ViewHolder by creating its ViewBinding, which assigns the invite row's
 * three views to the holder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FbInviteAdapter$ViewHolder_ViewBinder implements ViewBinder<FbInviteAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, FbInviteAdapter.ViewHolder target, Object source) {
    return new FbInviteAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
