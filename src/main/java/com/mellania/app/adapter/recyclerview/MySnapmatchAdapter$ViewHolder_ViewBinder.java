/*
 * Supplies the binder for a snapmatch tile holder: bind passes the holder, finder and source to a
 * new binding object that does the lookups.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MySnapmatchAdapter$ViewHolder_ViewBinder implements ViewBinder<MySnapmatchAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MySnapmatchAdapter.ViewHolder target, Object source) {
    return new MySnapmatchAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
