/*
 * Butter Knife entry point for FbPhotoPickerActivity: it builds the view binding that wires the
 * back click and returns it as the Unbinder.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FbPhotoPickerActivity_ViewBinder implements ViewBinder<FbPhotoPickerActivity> {
  @Override public Unbinder bind(final Finder finder, final FbPhotoPickerActivity target, Object source) {
    return new FbPhotoPickerActivity_ViewBinding<>(target, finder, source);
  }
}
