/*
 * Generated Butter Knife binder for NumberPickerDialog; bind passes the target, finder and source
 * to NumberPickerDialog_ViewBinding and returns it as the Unbinder.
 */
package com.mellania.app.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class NumberPickerDialog_ViewBinder implements ViewBinder<NumberPickerDialog> {
  @Override
  public Unbinder bind(Finder finder, NumberPickerDialog target, Object source) {
    return new NumberPickerDialog_ViewBinding<>(target, finder, source);
  }
}
