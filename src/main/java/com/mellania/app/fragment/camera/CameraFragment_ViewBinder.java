/*
 * Creates the view binding for a CameraFragment: ButterKnife calls bind with a finder and source,
 * and the returned Unbinder later clears everything it set.
 */
package com.mellania.app.fragment.camera;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * A binder class for CameraFragment views.
 */
public final class CameraFragment_ViewBinder implements ViewBinder<CameraFragment> {
    @Override
    public Unbinder bind(Finder finder, CameraFragment target, Object source) {
        return new CameraFragment_ViewBinding<>(target, finder, source);
    }
}
