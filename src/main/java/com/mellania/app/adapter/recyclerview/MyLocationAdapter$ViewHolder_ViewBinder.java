/*
 * Supplies the binder for a location row holder: bind passes the holder, finder and source to a
 * new binding object that performs the lookups.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyLocationAdapter$ViewHolder_ViewBinder implements ViewBinder<MyLocationAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MyLocationAdapter.ViewHolder target, Object source) {
    return new MyLocationAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
