package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListAdapter$ViewHolderSingle_ViewBinder implements ViewBinder<ChatListAdapter.ViewHolderSingle> {
  @Override
  public Unbinder bind(Finder finder, ChatListAdapter.ViewHolderSingle target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatListAdapter$ViewHolderSingle_ViewBinding<>(target, finder, source);
  }
}
