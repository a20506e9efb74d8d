/*
 * Lets a screen react when Back closes the soft keyboard. After markSoftKeyboardShown(), the next
 * Back hides the keyboard here and calls the dismiss listener instead of going to the input
 * method.
 */
package com.mellania.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mellania.app.util.SystemUtil;

public class DrawingEditText extends EditText {

  /**
   * Set by the caller through markSoftKeyboardShown() and cleared by the first Back handled in
   * onKeyPreIme.
   */
  private boolean                       isSoftKeyboardShown = false;
  private OnSoftKeyboardDismissListener mListener;

  public interface OnSoftKeyboardDismissListener {
    void onSoftKeyboardDismiss();
  }

  public DrawingEditText(Context context) {
    this(context, null, android.R.attr.editTextStyle);
  }

  public DrawingEditText(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, android.R.attr.editTextStyle);
  }

  public DrawingEditText(Context context, AttributeSet attributeSet, int defaultStyle) {
    super(context, attributeSet, defaultStyle);
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
    // This acts only after markSoftKeyboardShown() and with a listener set. The flag is cleared so
    // the next Back goes through normally.
    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && isSoftKeyboardShown && mListener != null) {
      isSoftKeyboardShown = false;
      SystemUtil.hideSoftKeyboard(this);
      mListener.onSoftKeyboardDismiss();
      // Returning true consumes Back, so neither the input method nor the window gets it.
      return true;
    }
    return super.onKeyPreIme(keyCode, keyEvent);
  }

  public void markSoftKeyboardShown() {
    isSoftKeyboardShown = true;
  }

  public void setOnSoftKeyboardDismissListener(OnSoftKeyboardDismissListener listener) {
    mListener = listener;
  }
}
