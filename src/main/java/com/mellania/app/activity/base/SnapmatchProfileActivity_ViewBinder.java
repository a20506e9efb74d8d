/*
 * Creates a SnapmatchProfileActivity_ViewBinding for the target, binding its view pager, and
 * returns it as the Unbinder.
 */
package com.mellania.app.activity.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SnapmatchProfileActivity_ViewBinder
  implements ViewBinder<SnapmatchProfileActivity>
{
  public Unbinder bind(Finder finder, SnapmatchProfileActivity target, Object source)
  {
    return new SnapmatchProfileActivity_ViewBinding(target, finder, source);
  }
}
