/*
 * Creates a WebActivity_ViewBinding for the given target and source, and returns it as the
 * Unbinder that later clears those bindings.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebActivity_ViewBinder
  implements ViewBinder<WebActivity>
{
  public Unbinder bind(Finder finder, WebActivity target, Object source)
  {
    return new WebActivity_ViewBinding(target, finder, source);
  }
}
