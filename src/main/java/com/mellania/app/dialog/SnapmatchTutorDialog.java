/*
 * A one-button message dialog: the layout is inflated, the Done view is wired after the base class
 * binds the view, and a tap on Done only dismisses.
 */
package com.mellania.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * Explains, on the first snapmatch camera, what a snapmatch is and what it costs. Done closes it.
 */
public class SnapmatchTutorDialog extends DeersMessageDialog implements View.OnClickListener {

    public static SnapmatchTutorDialog newInstance() {
        return new SnapmatchTutorDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_snapmatch_tutor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.textView_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the Done id is handled.
        switch (v.getId()) {
            case R.id.textView_done:
                dismiss();
                break;
        }
    }
}
