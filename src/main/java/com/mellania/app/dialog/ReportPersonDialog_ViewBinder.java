package com.mellania.app.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Builds the ReportPersonDialog_ViewBinding that attaches the six click handlers to views in
 * source; the returned Unbinder detaches them.
 */
public final class ReportPersonDialog_ViewBinder implements ViewBinder<ReportPersonDialog> {
  @Override
  public Unbinder bind(Finder finder, ReportPersonDialog target, Object source) {
    return new ReportPersonDialog_ViewBinding<>(target, finder, source);
  }
}
