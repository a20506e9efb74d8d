/*
 * Shows a fixed message from the dialog_alert layout with one OK view, which onViewCreated wires
 * to this dialog's click handler. newInstance takes no arguments, since all the text comes from
 * the layout.
 */
package com.mellania.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * Tells the user they are now waiting to be put in a random group. OK closes it.
 */
public class AlertDialog extends DeersMessageDialog implements View.OnClickListener {

    public static AlertDialog newInstance() {
        return new AlertDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.textView_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the OK view is registered with this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.textView_ok:
                dismiss();
                break;
        }
    }
}
