/*
 * Factory for settings row holders; each bind returns a new binding that fills the holder's views
 * and can clear them later.
 */
package com.mellania.app.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingsAdapter$ViewHolder_ViewBinder implements ViewBinder<SettingsAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SettingsAdapter.ViewHolder target, Object source) {
    return new SettingsAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
