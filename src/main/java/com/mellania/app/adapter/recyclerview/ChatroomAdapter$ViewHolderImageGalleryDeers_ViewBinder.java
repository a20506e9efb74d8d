/*
 * Makes the binding for a ViewHolderImageGalleryDeers. bind passes holder, finder and source
 * straight through and returns the binding as its Unbinder.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatroomAdapter$ViewHolderImageGalleryDeers_ViewBinder implements ViewBinder<ChatroomAdapter.ViewHolderImageGalleryDeers> {
  @Override
  public Unbinder bind(Finder finder, ChatroomAdapter.ViewHolderImageGalleryDeers target, Object source) {
    return new com.mellania.app.adapter.recyclerview.ChatroomAdapter$ViewHolderImageGalleryDeers_ViewBinding<>(target, finder, source);
  }
}
