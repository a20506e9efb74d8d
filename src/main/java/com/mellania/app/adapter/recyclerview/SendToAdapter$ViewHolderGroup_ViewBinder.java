/*
 * Factory that the ButterKnife ViewBinder contract calls for a group row holder; each bind call
 * returns a new binding that can later undo it.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendToAdapter$ViewHolderGroup_ViewBinder implements ViewBinder<SendToAdapter.ViewHolderGroup> {
  @Override
  public Unbinder bind(Finder finder, SendToAdapter.ViewHolderGroup target, Object source) {
    return new SendToAdapter$ViewHolderGroup_ViewBinding<>(target, finder, source);
  }
}
