package com.mellania.app.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Builds the UploadProfileDialog_ViewBinding that ties both option views in source to
 * target.onOptionClick; the returned Unbinder detaches them.
 */
public final class UploadProfileDialog_ViewBinder implements ViewBinder<UploadProfileDialog> {
  @Override
  public Unbinder bind(Finder finder, UploadProfileDialog target, Object source) {
    return new UploadProfileDialog_ViewBinding<>(target, finder, source);
  }
}
