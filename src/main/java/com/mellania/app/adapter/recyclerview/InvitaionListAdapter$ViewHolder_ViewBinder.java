/*
 * Supplies the binder for an invitation row holder: bind passes the holder, finder and source
 * straight to a new binding object, which does all the view lookups.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InvitaionListAdapter$ViewHolder_ViewBinder implements
        ViewBinder<InvitaionListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, InvitaionListAdapter.ViewHolder target, Object source) {
    return new InvitaionListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
