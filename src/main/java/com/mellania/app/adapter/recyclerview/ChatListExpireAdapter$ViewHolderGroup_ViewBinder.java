/*
 * Binds ChatListExpireAdapter.ViewHolderGroup by creating its ViewBinding, which looks up the
 * group row's views in the given source and assigns them to the holder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListExpireAdapter$ViewHolderGroup_ViewBinder implements ViewBinder<ChatListExpireAdapter.ViewHolderGroup> {
  @Override public Unbinder bind(Finder finder, ChatListExpireAdapter.ViewHolderGroup target, Object source) {
    // The returned Unbinder is the binding itself, so calling its unbind() later clears the same
    // holder's fields.
    return new ChatListExpireAdapter$ViewHolderGroup_ViewBinding<>(target, finder, source);
  }
}
