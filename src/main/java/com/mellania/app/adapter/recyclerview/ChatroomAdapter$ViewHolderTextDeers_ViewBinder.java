/*
 * Makes the binding for a ViewHolderTextDeers. bind hands holder, finder and source on and returns
 * the binding as the Unbinder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatroomAdapter$ViewHolderTextDeers_ViewBinder implements ViewBinder<ChatroomAdapter.ViewHolderTextDeers> {
  @Override
  public Unbinder bind(Finder finder, ChatroomAdapter.ViewHolderTextDeers target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatroomAdapter$ViewHolderTextDeers_ViewBinding<>(target, finder, source);
  }
}
