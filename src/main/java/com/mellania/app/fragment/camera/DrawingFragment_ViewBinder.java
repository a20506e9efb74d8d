/*
 * Creates the binding that connects DrawingFragment's click handlers to its views.
 */
package com.mellania.app.fragment.camera;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class DrawingFragment_ViewBinder implements ViewBinder<DrawingFragment> {
  @Override public Unbinder bind(Finder finder, DrawingFragment target, Object source) {
    return new DrawingFragment_ViewBinding<>(target, finder, source);
  }
}
