/*
 * Factory for single-row holders: each bind call builds a fresh binding that fills the holder's
 * views and can later release them.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendToAdapter$ViewHolderSingle_ViewBinder implements ViewBinder<SendToAdapter.ViewHolderSingle> {
  @Override
  public Unbinder bind(Finder finder, SendToAdapter.ViewHolderSingle target, Object source) {
    return new SendToAdapter$ViewHolderSingle_ViewBinding<>(target, finder, source);
  }
}
