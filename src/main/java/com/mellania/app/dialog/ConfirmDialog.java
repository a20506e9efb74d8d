/*
 * A two-button alert dialog whose message and optional button labels come from string resource ids
 * stored in its arguments, and which reports the user's choice to an OnConfirmListener.
 * newInstance stores the ids. onCreateDialog resolves them, using default labels for any missing
 * ones, and onStart tints both buttons and turns off closing on outside taps. The listener is set
 * through setOnConfirmListener and is kept only in a field, not in the arguments.
 */
package com.mellania.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.mellania.app.R;

public class ConfirmDialog extends DialogFragment {

  private static final String BUNDLE_MESSAGE = "BUNDLE_MESSAGE";

  private static final String BUNDLE_POSITIVE = "BUNDLE_POSITIVE";
  private static final String BUNDLE_NEGATIVE = "BUNDLE_NEGATIVE";

  /**
   * With only the message given, the button keys are absent and getInt reads them as 0, which
   * selects the default labels.
   */
  public static ConfirmDialog newInstance(int messageResId) {
    Bundle bundle = new Bundle();
    bundle.putInt(BUNDLE_MESSAGE, messageResId);

    ConfirmDialog confirmDialog = new ConfirmDialog();
    confirmDialog.setArguments(bundle);
    return confirmDialog;
  }

  public static ConfirmDialog newInstance(int messageResId, int positiveResId, int negativeResId) {
    Bundle bundle = new Bundle();
    bundle.putInt(BUNDLE_MESSAGE, messageResId);

    bundle.putInt(BUNDLE_POSITIVE, positiveResId);
    bundle.putInt(BUNDLE_NEGATIVE, negativeResId);

    ConfirmDialog confirmDialog = new ConfirmDialog();
    confirmDialog.setArguments(bundle);
    return confirmDialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    String positiveString;
    String negativeString;

    // 0 means no label id was given. For example, newInstance(msg) shows
    // dialog_confirm_exit_edit_ok on the positive button.
    if (getArguments().getInt(BUNDLE_POSITIVE) == 0) {
      positiveString = getString(R.string.dialog_confirm_exit_edit_ok);
    } else {
      positiveString = getString(getArguments().getInt(BUNDLE_POSITIVE));
    }

    if (getArguments().getInt(BUNDLE_NEGATIVE) == 0) {
      negativeString = getString(R.string.dialog_confirm_exit_edit_cancel);
    } else {
      negativeString = getString(getArguments().getInt(BUNDLE_NEGATIVE));
    }

    AlertDialog.Builder alertDialogBuilder =
        new AlertDialog.Builder(getActivity());
    alertDialogBuilder.setMessage(getString(getArguments().getInt(BUNDLE_MESSAGE)));
    // Each button closes the dialog first and then notifies the listener if one is set. With no
    // listener, the button only closes the dialog.
    alertDialogBuilder.setNegativeButton(negativeString,
        (dialog, id) -> {
          dialog.dismiss();
          if (mListener != null) {
            mListener.onCancel();
          }
        });
    alertDialogBuilder.setPositiveButton(positiveString,
        (dialog, id) -> {
          dialog.dismiss();

          if (mListener != null) {
            mListener.onConfirm();
          }
        });

    return alertDialogBuilder.create();
  }

  @Override
  public void onStart() {
    super.onStart();

    // An AlertDialog's buttons can only be fetched once the dialog has been shown, which is why
    // the tint is applied here rather than in onCreateDialog.
    AlertDialog dialog = AlertDialog.class.cast(getDialog());

    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        .setTextColor(ContextCompat.getColor(getContext(), R.color.theme));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        .setTextColor(ContextCompat.getColor(getContext(), R.color.theme));
    // Outside taps no longer close the dialog. Back still cancels it without calling the listener.
    dialog.setCanceledOnTouchOutside(false);
  }

  /**
   * onCancel and onConfirm match the negative and positive buttons respectively.
   */
  public interface OnConfirmListener {
    void onCancel();
    void onConfirm();
  }

  private OnConfirmListener mListener;

  public void setOnConfirmListener(OnConfirmListener listener) {
    mListener = listener;
  }
}
