/*
 * Builds the IntroFragmentFB_ViewBinding that attaches the fragment's click, focus and text
 * listeners; the returned Unbinder detaches them again.
 */
package com.mellania.app.fragment.intro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked")
public final class IntroFragmentFB_ViewBinder implements ViewBinder<IntroFragmentFB> {
  @Override
  public Unbinder bind(Finder finder, IntroFragmentFB target, Object source) {
    return new IntroFragmentFB_ViewBinding<>(target, finder, source);
  }
}
