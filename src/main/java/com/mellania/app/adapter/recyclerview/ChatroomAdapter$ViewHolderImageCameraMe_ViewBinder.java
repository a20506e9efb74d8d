/*
 * Makes the binding for a ViewHolderImageCameraMe. bind forwards holder, finder and source and
 * returns the new binding as its Unbinder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatroomAdapter$ViewHolderImageCameraMe_ViewBinder implements ViewBinder<ChatroomAdapter.ViewHolderImageCameraMe> {
  @Override
  public Unbinder bind(Finder finder, ChatroomAdapter.ViewHolderImageCameraMe target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatroomAdapter$ViewHolderImageCameraMe_ViewBinding<>(target, finder, source);
  }
}
