/*
 * bind hands the fragment to a new VideoEditFragment_ViewBinding, which wires its click handlers
 * and serves as the Unbinder.
 */
package com.mellania.app.fragment.camera;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoEditFragment_ViewBinder implements ViewBinder<VideoEditFragment> {
  @Override public Unbinder bind(Finder finder, VideoEditFragment target, Object source) {
    return new VideoEditFragment_ViewBinding<>(target, finder, source);
  }
}
