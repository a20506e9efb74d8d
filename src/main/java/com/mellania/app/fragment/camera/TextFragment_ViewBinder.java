package com.mellania.app.fragment.camera;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class TextFragment_ViewBinder implements ViewBinder<TextFragment> {
  /**
   * Builds the TextFragment_ViewBinding that attaches the annotated handlers.
   */
  @Override public Unbinder bind(Finder finder, TextFragment target, Object source) {
    return new TextFragment_ViewBinding<>(target, finder, source);
  }
}
