/*
 * Turns a View click into a callback that also receives the EasyDialog passed at construction, so
 * one handler can act on both the dialog and the clicked view. The listener must be non-null,
 * because onClick calls it without a check.
 */
package com.mellania.app.view.listener;

import android.view.View;

import com.michael.easydialog.EasyDialog;

public class EasyDialogItemClickListener implements View.OnClickListener {

    public interface OnEasyDialogItemClickListener {
        void onEasyDialogItemClick(EasyDialog easyDialog, View targetView);
    }

    private EasyDialog mEasyDialog;
    private OnEasyDialogItemClickListener mListener;

    public EasyDialogItemClickListener(EasyDialog easyDialog, OnEasyDialogItemClickListener listener) {
        mEasyDialog = easyDialog;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mListener.onEasyDialogItemClick(mEasyDialog, v);
    }
}
