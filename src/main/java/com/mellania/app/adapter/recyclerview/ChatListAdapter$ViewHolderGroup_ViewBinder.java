package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListAdapter$ViewHolderGroup_ViewBinder implements ViewBinder<ChatListAdapter.ViewHolderGroup> {
  @Override
  public Unbinder bind(Finder finder, ChatListAdapter.ViewHolderGroup target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatListAdapter$ViewHolderGroup_ViewBinding<>(target, finder, source);
  }
}
