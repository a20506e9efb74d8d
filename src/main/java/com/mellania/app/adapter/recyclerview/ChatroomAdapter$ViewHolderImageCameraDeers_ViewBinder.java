/*
 * Makes the binding for a ViewHolderImageCameraDeers. bind passes holder, finder and source on
 * unchanged and returns that binding as the Unbinder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatroomAdapter$ViewHolderImageCameraDeers_ViewBinder implements ViewBinder<ChatroomAdapter.ViewHolderImageCameraDeers> {
  @Override
  public Unbinder bind(Finder finder, ChatroomAdapter.ViewHolderImageCameraDeers target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatroomAdapter$ViewHolderImageCameraDeers_ViewBinding<>(target, finder, source);
  }
}
