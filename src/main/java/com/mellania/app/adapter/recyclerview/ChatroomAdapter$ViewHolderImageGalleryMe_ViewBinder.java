/*
 * Makes the binding for a ViewHolderImageGalleryMe. bind forwards holder, finder and source and
 * returns the binding, which acts as the Unbinder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatroomAdapter$ViewHolderImageGalleryMe_ViewBinder implements ViewBinder<ChatroomAdapter.ViewHolderImageGalleryMe> {
  @Override
  public Unbinder bind(Finder finder, ChatroomAdapter.ViewHolderImageGalleryMe target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatroomAdapter$ViewHolderImageGalleryMe_ViewBinding<>(target, finder, source);
  }
}
