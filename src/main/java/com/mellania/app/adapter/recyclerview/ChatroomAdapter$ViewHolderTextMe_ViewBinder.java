/*
 * Makes the binding for a ViewHolderTextMe. bind passes holder, finder and source through and
 * returns the binding as its Unbinder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatroomAdapter$ViewHolderTextMe_ViewBinder implements ViewBinder<ChatroomAdapter.ViewHolderTextMe> {
  @Override
  public Unbinder bind(Finder finder, ChatroomAdapter.ViewHolderTextMe target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatroomAdapter$ViewHolderTextMe_ViewBinding<>(target, finder, source);
  }
}
