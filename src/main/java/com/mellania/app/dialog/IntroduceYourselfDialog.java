/*
 * A message dialog with two click targets that share one onClick and are told apart by view id.
 * Edit starts the profile editor activity and then dismisses the dialog; Later only dismisses it.
 */
package com.mellania.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.activity.ProfileMeEditActivity;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * Asks a user whose profile has no "about me" text to write one. Edit opens the profile editor,
 * Later closes the dialog.
 */
public class IntroduceYourselfDialog extends DeersMessageDialog implements View.OnClickListener {

    public static IntroduceYourselfDialog newInstance() {
        return new IntroduceYourselfDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_introduce_yourself, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are set after super.onViewCreated, which binds the base class's Butter Knife
        // bindings to this view.
        view.findViewById(R.id.textView_edit).setOnClickListener(this);
        view.findViewById(R.id.textView_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.textView_edit:
                // getContext() comes from the host the fragment is attached to, so the intent is
                // built and started before dismiss() removes the dialog.
                startActivity(new Intent(getContext(), ProfileMeEditActivity.class));
                dismiss();
                break;
            case R.id.textView_later:
                dismiss();
                break;
        }
    }
}
