/*
 * Binds ChatListExpireAdapter.ViewHolderSingle by creating its ViewBinding, which resolves the
 * single chat row's views and assigns them to the holder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListExpireAdapter$ViewHolderSingle_ViewBinder implements ViewBinder<ChatListExpireAdapter.ViewHolderSingle> {
  @Override public Unbinder bind(Finder finder, ChatListExpireAdapter.ViewHolderSingle target, Object source) {
    return new ChatListExpireAdapter$ViewHolderSingle_ViewBinding<>(target, finder, source);
  }
}
