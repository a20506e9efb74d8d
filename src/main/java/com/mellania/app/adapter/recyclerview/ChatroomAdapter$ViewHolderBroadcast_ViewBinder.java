/*
 * Makes the binding for a ViewHolderBroadcast. bind hands holder, finder and source to the binding
 * class and returns it as the Unbinder that later clears the field.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatroomAdapter$ViewHolderBroadcast_ViewBinder implements ViewBinder<ChatroomAdapter.ViewHolderBroadcast> {
  @Override
  public Unbinder bind(Finder finder, ChatroomAdapter.ViewHolderBroadcast target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatroomAdapter$ViewHolderBroadcast_ViewBinding<>(target, finder, source);
  }
}
