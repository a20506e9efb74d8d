/*
 * Wires CameraFragment's views and handlers. The constructor looks up each required view in the
 * source and stores six of them in the fragment's fields. It attaches click, long-click and
 * checked-change listeners that forward to the fragment's annotated methods, and keeps each view
 * that got a listener so unbind can detach exactly those listeners. The click handlers go through
 * DebouncingOnClickListener, while the long-click and checked-change listeners call straight
 * through. unbind nulls the fragment's fields, removes the listeners and clears target, so a
 * second call throws.
 */
package com.mellania.app.fragment.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mellania.app.R;
import com.mellania.app.view.CameraGLView;

public class CameraFragment_ViewBinding<T extends CameraFragment> implements Unbinder {
  protected T target;

  /**
   * These views are held only so unbind can remove the listeners set on them.
   */
  private View view2131689801;

  private View view2131689803;

  private View view2131689817;

  private View view2131689818;

  private View view2131689819;

  private View view2131689605;

  private View view2131689805;

  private View view2131689683;

  private View view2131689811;

  private View view2131689809;

  private View view2131689802;

  public CameraFragment_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;

    View view;
    // Each findRequired lookup fails with the quoted description when the view is absent from the
    // source.
    target.mLinearLayoutShot = finder.findRequiredViewAsType(source, R.id.linearLayout_shot, "field 'mLinearLayoutShot'", LinearLayout.class);
    target.mLinearLayoutFilter = finder.findRequiredViewAsType(source, R.id.linearLayout_filter, "field 'mLinearLayoutFilter'", LinearLayout.class);
    target.mImageViewFilterIcon = finder.findRequiredViewAsType(source, R.id.imageView_filter_icon, "field 'mImageViewFilterIcon'", ImageView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The camera view serves both a field and a click method, so it is found once and then cast
    // for the field.
    view = finder.findRequiredView(source, R.id.cameraView, "field 'mCameraView' and method 'onCameraViewClick'");
    target.mCameraView = finder.castView(view, R.id.cameraView, "field 'mCameraView'", CameraGLView.class);
    view2131689801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraViewClick();
      }
    });
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // The flash checkbox is not stored on the fragment; its handler receives only the checked
    // state.
    view = finder.findRequiredView(source, R.id.checkBox_flash, "method 'onFlashChecked'");
    view2131689803 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onFlashChecked(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.radioButton_scenery, "method 'onFilterSelected'");
    view2131689817 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam narrows the CompoundButton to the RadioButton that onFilterSelected expects;
        // the same listener shape is repeated for each of the three category buttons.
        target.onFilterSelected((RadioButton) finder.castParam(p0, "onCheckedChanged", 0, "onFilterSelected", 0), p1);
      }
    });
    view = finder.findRequiredView(source, R.id.radioButton_human, "method 'onFilterSelected'");
    view2131689818 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onFilterSelected((RadioButton) finder.castParam(p0, "onCheckedChanged", 0, "onFilterSelected", 0), p1);
      }
    });
    view = finder.findRequiredView(source, R.id.radioButton_food, "method 'onFilterSelected'");
    view2131689819 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onFilterSelected((RadioButton) finder.castParam(p0, "onCheckedChanged", 0, "onFilterSelected", 0), p1);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    view2131689605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_swap, "method 'onSwapClick'");
    view2131689805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwapClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_filter, "method 'onFilterClick'");
    view2131689683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    // The shot button carries both a click and a long-click handler, and the fragment also sets
    // its own touch listener on it.
    view = finder.findRequiredView(source, R.id.bounceButton_shot, "method 'onShotClick' and method 'onShotLongClick'");
    view2131689811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShotClick();
      }
    });
    // The long click is not debounced, and its boolean is passed back, so the fragment's true
    // consumes the press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onShotLongClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bounceButton_preview, "method 'onPreviewClick'");
    view2131689809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_flash, "method 'onFlashClick'");
    view2131689802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLinearLayoutShot = null;
    target.mLinearLayoutFilter = null;
    target.mImageViewFilterIcon = null;
    target.mRecyclerView = null;
    target.mCameraView = null;
    target.mProgressBar = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // fragment.
    view2131689801.setOnClickListener(null);
    view2131689801 = null;
    ((CompoundButton) view2131689803).setOnCheckedChangeListener(null);
    view2131689803 = null;
    ((CompoundButton) view2131689817).setOnCheckedChangeListener(null);
    view2131689817 = null;
    ((CompoundButton) view2131689818).setOnCheckedChangeListener(null);
    view2131689818 = null;
    ((CompoundButton) view2131689819).setOnCheckedChangeListener(null);
    view2131689819 = null;
    view2131689605.setOnClickListener(null);
    view2131689605 = null;
    view2131689805.setOnClickListener(null);
    view2131689805 = null;
    view2131689683.setOnClickListener(null);
    view2131689683 = null;
    // Both of the shot button's listeners are removed; the touch listener the fragment set is left
    // in place.
    view2131689811.setOnClickListener(null);
    view2131689811.setOnLongClickListener(null);
    view2131689811 = null;
    view2131689809.setOnClickListener(null);
    view2131689809 = null;
    view2131689802.setOnClickListener(null);
    view2131689802 = null;

    // Clearing target is what makes a later unbind throw.
    this.target = null;
  }
}
