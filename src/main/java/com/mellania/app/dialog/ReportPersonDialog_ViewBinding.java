/*
 * Attaches each of ReportPersonDialog's six @OnClick handlers to its view and later detaches them.
 * The constructor looks up each id in source with findRequiredView, keeps the view in a field and
 * installs a debouncing listener that calls the matching method on target with no arguments.
 * unbind clears every listener and field and nulls target.
 */
package com.mellania.app.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;

public class ReportPersonDialog_ViewBinding<T extends ReportPersonDialog> implements Unbinder {
  /**
   * target is non-null from construction until unbind, and a null target makes a second unbind
   * throw IllegalStateException.
   */
  protected T target;

  private View inappropriateView;

  private View scamView;

  private View okayView;

  private View reportView;

  private View otherView;

  private View cancelView;

  public ReportPersonDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source and names the handler method in its
    // message, so the dialog layout must contain all six ids.
    view = finder.findRequiredView(source, R.id.linearLayout_inappropriate, "method 'onInappropriateClick'");
    inappropriateView = view;
    // DebouncingOnClickListener drops a tap that arrives before the view's next posted message
    // runs, so a double tap within that window on a report option starts only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInappropriateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_scam, "method 'onScamClick'");
    scamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScamClick();
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_okay, "method 'onOkClick'");
    okayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.frameLayout_report, "method 'onReportClick'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportClick();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_other, "method 'onOtherClick'");
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    inappropriateView.setOnClickListener(null);
    inappropriateView = null;

    scamView.setOnClickListener(null);
    scamView = null;

    okayView.setOnClickListener(null);
    okayView = null;

    reportView.setOnClickListener(null);
    reportView = null;

    otherView.setOnClickListener(null);
    otherView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
